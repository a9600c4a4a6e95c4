// Stand-in for AndPermission (com.yanzhenjie.permission): hasPermission checks each permission
// with ContextCompat.checkSelfPermission; with(activity).requestCode(code).permission(...).b()
// asks the system for the ones not yet granted through ActivityCompat.requestPermissions, whose
// answer arrives at the activity's onRequestPermissionsResult under that request code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    /** True when every one of the permissions is granted. */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];

        private Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Sends the request for the permissions that are still denied; none are asked twice. */
        public void b() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            // When every permission is already granted, nothing is sent, so
            // onRequestPermissionsResult never arrives; AndPermission instead reports success to
            // its callback at once.
            if (!denied.isEmpty()) {
                ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
            }
        }
    }
}
