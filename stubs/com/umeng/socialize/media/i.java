// Stand-in for UMeng's UMImage (image media), under the shortened name the app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class i {

    private final Bitmap bitmap;

    public i(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
