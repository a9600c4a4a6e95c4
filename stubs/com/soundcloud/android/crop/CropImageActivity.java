// Part of the stand-in for android-crop (com.soundcloud.android.crop): the activity b_2.a(activity)
// opens. Without a selection screen it takes the centred region of the requested aspect (the
// whole image when none was asked), writes it as JPEG to the output uri and finishes with
// RESULT_OK and that uri, or with b_2.RESULT_ERROR and the error.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int MAX_DECODE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getData();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            if (source == null || output == null) {
                throw new IOException("no source or output uri");
            }
            Bitmap cropped = crop(decode(source),
                    request.getIntExtra(b_2.EXTRA_ASPECT_X, 0), request.getIntExtra(b_2.EXTRA_ASPECT_Y, 0));
            write(cropped, output);
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(b_2.RESULT_ERROR, new Intent().putExtra(b_2.EXTRA_ERROR, e));
        }
        finish();
    }

    /** Decodes the image, sampled down so neither side is much over MAX_DECODE pixels. */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_DECODE || options.outHeight / (sample * 2) >= MAX_DECODE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        return bitmap;
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Unlike android-crop, where the user drags and sizes the selection, this stub chooses it
     * alone: for a 4000x3000 image at aspect 1:1, 4000*1 > 3000*1, so the crop is 3000x3000 from x
     * 500, y 0.
     */
    private static Bitmap crop(Bitmap image, int aspectX, int aspectY) {
        int width = image.getWidth();
        int height = image.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        return Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private void write(Bitmap bitmap, Uri output) throws IOException {
        OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(new File(output.getPath()))
                : getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("cannot write " + output);
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
