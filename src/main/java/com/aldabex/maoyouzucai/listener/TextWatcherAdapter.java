/*
 * Lets a TextWatcher subclass implement only onTextChanged, inheriting empty beforeTextChanged and
 * afterTextChanged.
 */
package com.aldabex.maoyouzucai.listener;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public abstract void onTextChanged(CharSequence s, int start, int before, int count);

    @Override
    public void afterTextChanged(Editable s) {

    }
}
