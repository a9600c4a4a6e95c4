/*
 * Shows a numeric keypad inflated from a layout and turns key presses into typed callbacks. The
 * constructor inflates the layout, registers this view as the press listener on every key, then
 * adds the layout as its only child. When a key is pressed, onPressed maps the key's id to one of
 * four outcomes: a digit, a fixed unit multiplier, an all-in action or a clear action. It forwards
 * that to the KeyClickListener given to setOnKeyClickListener; with no listener set, presses do
 * nothing.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.aldabex.maoyouzucai.R;

public class KeyBoardView extends FrameLayout implements PressedImageView.OnPressedListener {
    /**
     * Inflated keypad layout; it must be assigned before bindClickListeners runs, since every key
     * is looked up inside it.
     */
    private View rootView;

    public KeyBoardView(@NonNull Context context) {
        this(context, null);
    }

    public KeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent, so the layout's root params are not applied until addView
        // below attaches it to this FrameLayout.
        rootView = View.inflate(context, R.layout.key_board_layout, null);
        bindClickListeners();
        addView(rootView);
    }

    /**
     * Looks up the ten digit keys, four unit keys, the all-in key and the clear key by id and
     * registers this view on each; an id missing from the layout makes findViewById return null
     * and construction fail.
     */
    private void bindClickListeners() {
        PressedImageView btn1 = (PressedImageView) rootView.findViewById(R.id.tv_1);
        btn1.setOnClickListener(this);
        PressedImageView btn2 = (PressedImageView) rootView.findViewById(R.id.tv_2);
        btn2.setOnClickListener(this);
        PressedImageView btn3 = (PressedImageView) rootView.findViewById(R.id.tv_3);
        btn3.setOnClickListener(this);
        PressedImageView btn4 = (PressedImageView) rootView.findViewById(R.id.tv_4);
        btn4.setOnClickListener(this);
        PressedImageView btn5 = (PressedImageView) rootView.findViewById(R.id.tv_5);
        btn5.setOnClickListener(this);
        PressedImageView btn6 = (PressedImageView) rootView.findViewById(R.id.tv_6);
        btn6.setOnClickListener(this);
        PressedImageView btn7 = (PressedImageView) rootView.findViewById(R.id.tv_7);
        btn7.setOnClickListener(this);
        PressedImageView btn8 = (PressedImageView) rootView.findViewById(R.id.tv_8);
        btn8.setOnClickListener(this);
        PressedImageView btn9 = (PressedImageView) rootView.findViewById(R.id.tv_9);
        btn9.setOnClickListener(this);
        PressedImageView btn0 = (PressedImageView) rootView.findViewById(R.id.tv_0);
        btn0.setOnClickListener(this);

        PressedImageView btnAllIn = (PressedImageView) rootView.findViewById(R.id.tv_allin);
        btnAllIn.setOnClickListener(this);
        PressedImageView btnQian = (PressedImageView) rootView.findViewById(R.id.tv_qian);
        btnQian.setOnClickListener(this);
        PressedImageView btnWan = (PressedImageView) rootView.findViewById(R.id.tv_wan);
        btnWan.setOnClickListener(this);
        PressedImageView btnShiWan = (PressedImageView) rootView.findViewById(R.id.tv_shiwan);
        btnShiWan.setOnClickListener(this);
        PressedImageView btnBaiWan = (PressedImageView) rootView.findViewById(R.id.tv_baiwan);
        btnBaiWan.setOnClickListener(this);

        PressedImageView btnRemoveAll = (PressedImageView) rootView.findViewById(R.id.tv_removeall);
        btnRemoveAll.setOnClickListener(this);
    }

    @Override
    public void onPressed(View v) {
        // Checked once up front, so a press made before setOnKeyClickListener is dropped rather
        // than queued; ids not listed below are also ignored.
        if (keyClickListener != null) {
            switch (v.getId()) {
                case R.id.tv_1:
                    keyClickListener.onNumberClick(1);
                    break;
                case R.id.tv_2:
                    keyClickListener.onNumberClick(2);
                    break;
                case R.id.tv_3:
                    keyClickListener.onNumberClick(3);
                    break;
                case R.id.tv_4:
                    keyClickListener.onNumberClick(4);
                    break;
                case R.id.tv_5:
                    keyClickListener.onNumberClick(5);
                    break;
                case R.id.tv_6:
                    keyClickListener.onNumberClick(6);
                    break;
                case R.id.tv_7:
                    keyClickListener.onNumberClick(7);
                    break;
                case R.id.tv_8:
                    keyClickListener.onNumberClick(8);
                    break;
                case R.id.tv_9:
                    keyClickListener.onNumberClick(9);
                    break;
                case R.id.tv_0:
                    keyClickListener.onNumberClick(0);
                    break;
                case R.id.tv_allin:
                    keyClickListener.onAllClick();
                    break;
                // Unit keys send a fixed multiplier rather than a digit: 1000, 10000, 100000 and
                // 1000000 for the four keys, and the listener decides how to combine it with
                // digits already entered.
                case R.id.tv_qian:
                    keyClickListener.onUnitClick(1000);
                    break;
                case R.id.tv_wan:
                    keyClickListener.onUnitClick(10000);
                    break;
                case R.id.tv_shiwan:
                    keyClickListener.onUnitClick(100000);
                    break;
                case R.id.tv_baiwan:
                    keyClickListener.onUnitClick(1000000);
                    break;
                case R.id.tv_removeall:
                    keyClickListener.onRemoveAllClick();
                    break;
            }
        }
    }

    /**
     * Receiver of key callbacks; null until setOnKeyClickListener is called, and setting it back
     * to null stops forwarding.
     */
    private KeyClickListener keyClickListener;

    public void setOnKeyClickListener (KeyClickListener listener) {
        keyClickListener = listener;
    }

    /**
     * Callbacks for the four kinds of key: onNumberClick gets 0 to 9, onUnitClick gets a power of
     * ten from 1000 to 1000000, and the other two carry no value.
     */
    public interface KeyClickListener {
        void onNumberClick(int value);
        void onUnitClick(int value);
        void onAllClick();
        void onRemoveAllClick();
    }
}
