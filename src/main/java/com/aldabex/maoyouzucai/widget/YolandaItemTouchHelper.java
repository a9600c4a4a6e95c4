/*
 * Extends ItemTouchHelper only to keep the callback it was built with, so callers can get it back
 * through getCallback.
 */
package com.aldabex.maoyouzucai.widget;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 对ItemTouchHelper的扩展
 */
public class YolandaItemTouchHelper extends ItemTouchHelper {

    private Callback callback;

    public YolandaItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }


}
