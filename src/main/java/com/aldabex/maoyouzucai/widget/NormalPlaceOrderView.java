/*
 * Represents one bet line of an order. It shows the pick held in a SelectableLinearLayout and lets
 * the user build a coin stake on an inline KeyBoardView. Every key press runs refreshBackedMoney,
 * which caps the stake, stores it in data.groupId and shows odds times stake as the return. Taps
 * on the stake field, the delete button and the rp selector are passed to listeners set from
 * outside. setSurfaceData must come before any key press or stake call, because they all write
 * through data.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;

import java.text.DecimalFormat;

public class NormalPlaceOrderView extends FrameLayout implements View.OnClickListener {

    private TextView resultText;
    private TextView typeText;
    private TextView teamText;
    private TextView leftRightText;
    private TextView oddsText;
    private TextView preGetBackText;
    private SelectableLinearLayout data;
    /**
     * Whether the stake field is active and the keyboard shown. A tap toggles it, and setSelect
     * sets it directly.
     */
    private boolean selected = false;
    private TextView coinInput;
    private KeyBoardView keyBoard;

    private LinearLayout rpContainer;
    private TextView selectedRpView;
    private RelativeLayout rpItem;

    /**
     * These four callbacks are package-private, so only classes in this package can implement
     * them. Each is held in one field, and its setter replaces it.
     */
    interface BuyMoneyChangeListener {
        void onMoneyChanged();
    }

    interface FocusListener {
        void onFocus(NormalPlaceOrderView focusedView);
    }

    interface DeleteListener {
        void onDelete(NormalPlaceOrderView toDelete);
    }

    interface SelectRpListener {
        void onSelectRp();
    }

    private DeleteListener deleteListener;
    private SelectRpListener selectRpListener;
    private FocusListener focusListener;
    /**
     * Written by outside code and displayed by showRpContainer.
     */
    public String selectedRpText;
    public Long selectedId = -1L;

    private ImageView loadingView;

    public SelectableLinearLayout getLayout() {
        return data;
    }

    private BuyMoneyChangeListener moneyChangeListener;

    public NormalPlaceOrderView(@NonNull Context context) {
        this(context, null);
    }

    public NormalPlaceOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NormalPlaceOrderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View contentView = View.inflate(context, R.layout.normal_palce_order_item, null);
        coinInput = ((TextView) contentView.findViewById(R.id.tv_input_coin));
        keyBoard = ((KeyBoardView) contentView.findViewById(R.id.fl_key_board));
        contentView.findViewById(R.id.tv_delete).setOnClickListener(this);
        coinInput.setOnClickListener(this);
        setupKeyBoard();

        resultText = ((TextView) contentView.findViewById(R.id.tv_backed_result));
        typeText = ((TextView) contentView.findViewById(R.id.tv_backed_type));
        teamText = ((TextView) contentView.findViewById(R.id.tv_left_team));
        leftRightText = ((TextView) contentView.findViewById(R.id.tv_left_right));
        oddsText = ((TextView) contentView.findViewById(R.id.tv_odds));
        preGetBackText = ((TextView) contentView.findViewById(R.id.tv_pre_get_back));

        rpContainer = ((LinearLayout) contentView.findViewById(R.id.ll_rp_container));
        selectedRpView = ((TextView) contentView.findViewById(R.id.tv_selected_rp));
        loadingView = (ImageView) contentView.findViewById(R.id.iv_loading);
        contentView.findViewById(R.id.tv_select_rp).setOnClickListener(this);
        // Hidden at start and again on every stake change, so any rp choice shown belongs to the
        // current amount.
        rpContainer.setVisibility(INVISIBLE);
        Glide.with(ProjectApplication.getInstance())
                .load(R.mipmap.rp_loding)
                .asGif()
                .into(loadingView);
        rpItem = (RelativeLayout) contentView.findViewById(R.id.rl_rp_item);

        addView(contentView);
    }

    public void setSurfaceData(SelectableLinearLayout data) {
        this.data = data;
        resultText.setText(data.label);
        typeText.setText(GuessUtils.getPlayTypeTitleRes(data.type));
        teamText.setText(data.subtitle);
        leftRightText.setText(data.code);
        DecimalFormat df = new DecimalFormat("0.00");
        // Formats the odds to two decimals, for example 1.5 becomes "1.50", and inserts them into
        // the _odd string.
        oddsText.setText(String.format(ResourceUtil.getString2(R.string._odd), df.format(data.weight)));
    }

    public void highlightOdds() {
        oddsText.setBackgroundColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
        oddsText.setTextColor(ResourceUtil.getColor2(R.color.colorWhite));
    }

    public double getOdd() {
        // Parses the displayed label, not data.weight. It requires the text to contain '@'
        // followed by the number.
        return Double.valueOf(oddsText.getText().toString().split("@")[1]);
    }

    public void hideRpItem() {
        rpItem.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_input_coin:
                // A tap toggles the field. The focus callback fires only when the field becomes
                // active, so a listener can deactivate the other lines.
                selected = !selected;
                if (selected) {
                    coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    coinInput.setBackgroundResource(R.drawable.shape_order_input_coin_bg);
                    keyBoard.setVisibility(View.VISIBLE);
                } else {
                    coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorGray_AD));
                    coinInput.setBackgroundResource(R.drawable.shape_bg_f7_rec);
                    keyBoard.setVisibility(View.GONE);
                }
                if (selected && null != focusListener) {
                    focusListener.onFocus(this);
                }
                break;
            case R.id.tv_select_rp:
                if (null != selectRpListener) {
                    selectRpListener.onSelectRp();
                }
                break;
            case R.id.tv_delete:
                if (null != deleteListener) {
                    deleteListener.onDelete(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the state directly and fires no focus callback, unlike a tap.
     */
    public void setSelect(boolean select) {
        selected = select;
        if (select) {
            coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
            coinInput.setBackgroundResource(R.drawable.shape_order_input_coin_bg);
            keyBoard.setVisibility(View.VISIBLE);
        } else {
            coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorGray_AD));
            coinInput.setBackgroundResource(R.drawable.shape_bg_f7_rec);
            keyBoard.setVisibility(View.GONE);
            // On deactivation an empty or zero stake brings back the input prompt text.
            if (TextUtils.isEmpty(coinInput.getText().toString()) || coinInput.getText().toString().equals("0")) {
                coinInput.setText(ResourceUtil.getString2(R.string.input_coin_num));
            }
        }
    }

    private void setupKeyBoard() {
        keyBoard.setOnKeyClickListener(new KeyBoardView.KeyClickListener() {
            @Override
            public void onNumberClick(int number) {
                // The prompt, an empty field or "0" is replaced by the digit. Otherwise the digit
                // is appended, so "5" followed by 3 gives "53".
                if (TextUtils.isEmpty(coinInput.getText().toString()) ||
                        coinInput.getText().toString().equals(ResourceUtil.getString2(R.string.input_coin_num)) ||
                        coinInput.getText().toString().equals("0")) {
                    coinInput.setText(String.valueOf(number));
                } else {
                    coinInput.setText(coinInput.getText().toString() + number);
                }
                refreshBackedMoney();
            }

            @Override
            public void onAllClick() {
                User user = GuessUtils.getLocalUser();
                if (user == null) {
                    coinInput.setText("0");
                } else {
                    long totalCoins = GuessUtils.getTotalCoins(user);
                    // The stake is capped at 5,000,000, the same limit refreshBackedMoney
                    // enforces. Without a local user the stake is 0.
                    if (totalCoins > 5000000) {
                        coinInput.setText("5000000");
                    } else {
                        coinInput.setText(String.valueOf(totalCoins));
                    }
                }
                refreshBackedMoney();
            }

            @Override
            public void onUnitClick(int num) {
                if (TextUtils.isEmpty(coinInput.getText().toString()) ||
                        coinInput.getText().toString().equals(ResourceUtil.getString2(R.string.input_coin_num)) ||
                        coinInput.getText().toString().equals("0")) {
                    coinInput.setText(String.valueOf(num));
                } else {
                    // Multiplies the current stake. For example "12" with 100 gives 1200. On an
                    // empty, prompt or zero field, the unit itself becomes the stake.
                    coinInput.setText(String.valueOf(Long.valueOf(coinInput.getText().toString()) * num));
                }
                refreshBackedMoney();
            }

            @Override
            public void onRemoveAllClick() {
                coinInput.setText("0");
                refreshBackedMoney();
            }
        });
    }

    public void refreshBackedMoney() {
        try {
            // Anything over 5,000,000, for example 6000000, shows a toast and resets the field to
            // "0" before the stake is stored below.
            if (Long.valueOf(coinInput.getText().toString()) > 5000000) {
                ToastUtils.showToast(R.string.over_max_num);
                coinInput.setText("0");
            }
        } catch (NumberFormatException e) {
            StubLogger.logInfo("dev", ResourceUtil.getString2(R.string.data_exception));
        }
        if (!TextUtils.isEmpty(coinInput.getText().toString())) {
            try {
                // The field text becomes the stake in data.groupId. Non-numeric or empty text
                // stores 0.
                data.groupId = Integer.valueOf(coinInput.getText().toString());
            } catch (NumberFormatException e) {
                data.groupId = 0;
            }
        } else {
            data.groupId = 0;
        }
        rpContainer.setVisibility(INVISIBLE);
        if (null != moneyChangeListener) {
            // The return is updated only when a money listener is set. For example, weight 1.85
            // and stake 100 round to 185.
            preGetBackText.setText(String.valueOf(Math.round(data.weight * data.groupId)));
            moneyChangeListener.onMoneyChanged();
        }
    }

    /**
     * Returns the stake stored by the last refresh or setter, not a fresh parse of the field.
     */
    public int getTbackedMoney() {
        return data.groupId;
    }

    /**
     * Writes the stake to both data and the field, then runs the same cap and return update as a
     * key press.
     */
    public void setTbackedMoney(int money) {
        data.groupId = money;
        coinInput.setText(String.valueOf(money));
        refreshBackedMoney();
    }

    public int getPbackedMoney() {
        // Reads back the whole-number return written by refreshBackedMoney.
        return Integer.valueOf(preGetBackText.getText().toString());
    }

    public void resetBackedMoney() {
        // Clears only the stored stake. The field text and the return text keep their values.
        data.groupId = 0;
    }

    /**
     * selectedRpText must be set before this call. Otherwise the view shows whatever it currently
     * holds.
     */
    public void showRpContainer() {
        rpContainer.setVisibility(VISIBLE);
        selectedRpView.setText(selectedRpText);
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(INVISIBLE);
        }
    }


    public void setOnBuyMoneyChangeListener(BuyMoneyChangeListener listener) {
        moneyChangeListener = listener;
    }

    public void setOnFocausListener(FocusListener listener) {
        this.focusListener = listener;
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnSelectRpListener(SelectRpListener selectRpListener) {
        this.selectRpListener = selectRpListener;
    }
}
