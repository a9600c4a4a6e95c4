/*
 * Shows one picture from a file path with a delete button over it. setPic decodes the file through
 * BitmapUtil, rotates the bitmap by the angle BitmapUtil reads from the same path, and keeps the
 * path for getPath. A tap on the delete button hands this view to the registered DeleteListener,
 * which decides what deletion means.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.BitmapUtil;

import java.io.File;

public class AdvicePicView extends FrameLayout {

    private ImageView picView;
    private ImageView deleteButton;
    private String path;
    /**
     * Package-private, unlike the other fields. It may stay null, in which case delete taps do
     * nothing.
     */
    DeleteListener deleteListener;

    public AdvicePicView(@NonNull Context context) {
        this(context, null);
    }

    public AdvicePicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AdvicePicView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent and then added with addView at the end of the constructor, so
        // this FrameLayout wraps the layout's root.
        View root = View.inflate(context, R.layout.advice_pic_item, null);
        picView = (ImageView) root.findViewById(R.id.iv_pic);
        deleteButton = (ImageView) root.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Passes this whole view, not the button, so the listener can remove it from
                    // its container or call getPath on it.
                    deleteListener.onDelete(AdvicePicView.this);
                }
            }
        });

        addView(root);
    }

    public void setPic(String path) {
        // The path is stored before decoding, so getPath returns it even if decoding or rotation
        // throws.
        this.path = path;
        File file = new File(path);
        Bitmap bitmap = BitmapUtil.rotateBitmap(BitmapUtil.decodeBitmap(path), BitmapUtil.readPictureDegree(path));
        picView.setImageBitmap(bitmap);
    }

    public String getPath() {
        return path;
    }

    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener{
        void onDelete(View deleteView);
    }
}
