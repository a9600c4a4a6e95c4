// Stand-in for android-crop's Crop (com.soundcloud.android.crop), under the shortened names the
// app calls: b_2.a(source, output) builds the request (Crop.of), a() makes it square (asSquare),
// a(activity) opens CropImageActivity for the result under REQUEST_CROP (start), and
// b_2.a(resultIntent) reads the output uri (getOutput).
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class b_2 {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent = new Intent();

    private b_2(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /** A crop of the image at source, written to destination. */
    public static b_2 a(Uri source, Uri destination) {
        return new b_2(source, destination);
    }

    /** Keeps the largest centred square of the image. */
    public b_2 a() {
        cropIntent.putExtra(EXTRA_ASPECT_X, 1);
        cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    /** Opens the crop; its result comes back to the activity under REQUEST_CROP. */
    public void a(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /** The uri the cropped image was written to. */
    public static Uri a(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
