/*
 * Holds one 混合过关 bet-type row, for an option such as 3串4, with its own number keyboard, the stake
 * per bet, the number of bets and the estimated return. setOption fills in the bet count from the
 * option and the static ChuanGuanConfirmOrderView.optionCount. setOddsData must supply the chosen
 * odds before any key is pressed, because each key press runs updatePreCoins, which reads them.
 * Key presses rewrite the stake text, cap it at 5000000, recompute the estimate and notify the
 * buy-money listener. Focus, rp selection and stake changes are reported through three listener
 * interfaces, and the row's selected state decides whether its keyboard shows.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.Combinatorics;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;

import java.util.List;

/**
 * 混合过关输入下注分布
 */
public class ChuanGuanIputCoinsView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private KeyBoardView keyBoard;
    private TextView optionText,coinInput,preGetText,backedTimesText;
    private TextView selectedRpView;

    /**
     * True while the keyboard is open; a tap on the stake toggles it, and setSelect forces it.
     */
    private boolean selected = false;
    private OnFocusListener focusListener;
    private String option;
    private LinearLayout rpContainer;
    private ImageView loadingView;
    private OnSelectRpListener selectRpListener;
    /**
     * The last stake that passed the 5000000 cap in updatePreCoins.
     */
    private long coinsValue = 0;
    /**
     * Public so the caller can store the chosen rp; it starts at -1 until one is assigned.
     */
    public Long rpId = -1L;
    public String rpText;
    private OnBuyMoneyChangeListener buyMoneyListener;
    /**
     * One odds value per picked game; its size is taken as the game count in the estimate.
     */
    private List<Double> oddsList;

    public ChuanGuanIputCoinsView(@NonNull Context context) {
        this(context,null);
    }

    public ChuanGuanIputCoinsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ChuanGuanIputCoinsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rootView = View.inflate(context, R.layout.chuanguan_input_coins_item, null);
        optionText = (TextView) rootView.findViewById(R.id.tv_option);
        coinInput = (TextView) rootView.findViewById(R.id.tv_input_coin);
        preGetText = (TextView) rootView.findViewById(R.id.tv_pre_get_back);
        backedTimesText = (TextView) rootView.findViewById(R.id.tv_backed_times);
        keyBoard = (KeyBoardView) rootView.findViewById(R.id.fl_key_board);

        coinInput.setOnClickListener(this);
        setupKeyBoard();
        rpContainer = (LinearLayout) rootView.findViewById(R.id.ll_rp_container);
        selectedRpView = (TextView) rootView.findViewById(R.id.tv_selected_rp);
        // INVISIBLE keeps the rp row's space while hiding it until showSelectedRp.
        rpContainer.setVisibility(INVISIBLE);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        Glide.with(ProjectApplication.getInstance()).load(R.mipmap.rp_loding).asGif().into(loadingView);
        rootView.findViewById(R.id.tv_select_rp).setOnClickListener(this);
        addView(rootView);
    }

    public void setOption(String option) {
        this.option = option;
        optionText.setText(option);
        // optionCount is static and shared by all rows, so it must hold the game count before
        // setOption runs.
        int size = ChuanGuanConfirmOrderView.optionCount;
        if (size > 1) {
            int backedResult = Integer.valueOf(option.split("串")[0]);       //取出当前场次几串几信息的第一个字符，为过几场比赛
            int displayResult = Integer.valueOf(option.split("串")[1]);      // 取出当前场次几串几信息的第二个字符，为结果数，如果是一，则按组合数计算投注次数
            // For n串1 the bet count is C(size, n), so 4 games with 2串1 give 6 bets; otherwise the
            // number after 串 is used as it is, so 3串4 gives 4. With one game or fewer the count
            // text is left unchanged.
            if (displayResult == 1) {
                backedTimesText.setText(String.valueOf(Combinatorics.combination(size, backedResult)));
            } else {
                backedTimesText.setText(String.valueOf(displayResult));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_input_coin:
                // A tap toggles the row, and the listener hears only when the row opens, passing
                // this view so it can tell which row took focus.
                selected = !selected;
                if (selected) {
                    coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    coinInput.setBackgroundResource(R.drawable.shape_order_input_coin_bg);
                    keyBoard.setVisibility(VISIBLE);
                }else {
                    coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorGray_AD));
                    coinInput.setBackgroundResource(R.drawable.shape_bg_f7_rec);
                    keyBoard.setVisibility(GONE);
                }
                if (selected && focusListener != null) {
                    focusListener.onFocus(this);
                }
                break;
            case R.id.tv_select_rp:
                if (selectRpListener != null) {
                    selectRpListener.onSelectRp();
                }
                break;
        }
    }

    /**
     * Applies the same visuals as a tap but does not call the focus listener, so a listener can
     * call it on other rows without a callback loop.
     */
    public void setSelect(boolean selected) {
        this.selected = selected;
        if (selected) {
            coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
            coinInput.setBackgroundResource(R.drawable.shape_order_input_coin_bg);
            keyBoard.setVisibility(VISIBLE);
        } else {
            coinInput.setTextColor(ResourceUtil.getColor2(R.color.colorGray_AD));
            coinInput.setBackgroundResource(R.drawable.shape_bg_f7_rec);
            keyBoard.setVisibility(GONE);
        }
    }

    private void setupKeyBoard() {
        keyBoard.setOnKeyClickListener(new KeyBoardView.KeyClickListener() {
            @Override
            public void onNumberClick(int num) {
                // Empty text, the placeholder or 0 is replaced by the digit; otherwise the digit
                // is appended, so 12 then 5 gives 125.
                if (TextUtils.isEmpty(coinInput.getText().toString())
                        || coinInput.getText().toString().equals(ResourceUtil.getString2(R.string.input_coin_num))
                        || coinInput.getText().toString().equals("0")) {
                    coinInput.setText(String.valueOf(num));
                }else {
                    coinInput.setText(coinInput.getText().toString()+num);
                }
                updatePreCoins();
            }

            @Override
            public void onAllClick() {
                // Without a local user the stake becomes 0; a balance over 5000000 clears the
                // stake instead of going over the cap.
                User localUser = GuessUtils.getLocalUser();
                if (localUser == null) {
                    coinInput.setText("0");
                }else{
                    long totalCoins = GuessUtils.getTotalCoins(localUser);
                    if (totalCoins > 5000000) {
                        coinInput.setText("");
                    }else {
                        coinInput.setText(String.valueOf(totalCoins));
                    }
                }
                updatePreCoins();
            }

            @Override
            public void onUnitClick(int num) {
                // A unit key multiplies the current stake, so 5 with unit 100 gives 500; on empty
                // text, the placeholder or 0, the unit itself becomes the stake.
                if (TextUtils.isEmpty(coinInput.getText().toString())
                        || coinInput.getText().toString().equals(ResourceUtil.getString2(R.string.input_coin_num))
                        || coinInput.getText().toString().equals("0")) {
                    coinInput.setText(String.valueOf(num));
                }else {
                    coinInput.setText(String.valueOf(Long.valueOf(coinInput.getText().toString()) * num));
                }
                updatePreCoins();
            }

            @Override
            public void onRemoveAllClick() {
                // Clearing sets 0, not empty text, so the estimate below still computes from a
                // number.
                coinInput.setText("0");
                updatePreCoins();
            }
        });
    }


    /**
     * 计算预计返回点数
     */
    private void updatePreCoins() {
        // Over the cap, a toast shows and the text is cleared; empty text throws here and is
        // ignored, leaving coinsValue as it was.
        try {
            Long total = Long.valueOf(coinInput.getText().toString());
            if (total > 5000000) {
                ToastUtils.showToast(R.string.over_max_num);
                coinInput.setText("");
            }else{
                coinsValue = total;
            }
        }catch (NumberFormatException e) {

        }
        // An empty stake shows 0 as the estimate.
        if (TextUtils.isEmpty(coinInput.getText().toString())) {
            preGetText.setText("0");
        } else {
            int backedCoins = Integer.valueOf(coinInput.getText().toString());
            String[] opt = optionText.getText().toString().split("串");
            // With nothing before 串, the estimate is the stake times the first odds only, rounded.
            if (TextUtils.isEmpty(opt[0])) {
                double d1 = oddsList.get(0);
                preGetText.setText(String.valueOf(Math.round(backedCoins * d1)));
            }else {
                int displayResult = Integer.valueOf(opt[1]);//次数
                int backedResult = Integer.valueOf(opt[0]); //场次数
                // When the bet count exceeds the game count, as in 3串4, every combination of 2 up
                // to 6 games counts as a bet. With odds 2.0, 3.0 and 1.5 and a stake of 10, the
                // pairs give 6 + 3 + 4.5 and the triple gives 9, so 22.5 × 10 = 225.
                if (displayResult > backedResult) {  //几串几的计算
                    double sum = 0;
                    for (int i = 2; i < 7; i++) {
                        // Stops once i exceeds the number of odds, since no larger combination
                        // exists.
                        if (i > oddsList.size()) {
                            break;
                        }
                        List<List<Double>> lists = GuessUtils.combinations(oddsList,i); //oddsList中任取i个赔率的所有组合
                        double innerSum = 0 ;
                        for (int j = 0; j < lists.size(); j++) {  //对于i串i的每种结果
                            List<Double> temp = lists.get(j);
                            Double multiVal = 1.0;              //乘积，链式乘法
                            for (int k = 0; k < temp.size(); k++) {
                                multiVal = multiVal * temp.get(k);
                            }
                            innerSum += multiVal * backedCoins;      //对应的所有赔率为：多个赔率相乘*单次下注金额
                        }
                        sum += innerSum;
                    }
                    preGetText.setText(String.valueOf(Math.round(sum)));
                }else { //几串几的计算
                    int size = Integer.valueOf(opt[0]);
                    // A game count equal to the number of odds is one full chain, so 3串1 with odds
                    // 2.0, 3.0 and 1.5 and a stake of 10 returns round(10 × 9) = 90.
                    if (size == oddsList.size() ) {
                        //全串
                        Double valThird = 1.0;
                        for (int i = 0; i < oddsList.size(); i++) {
                            valThird = valThird * (oddsList.get(i));
                        }
                        preGetText.setText(String.valueOf(Math.round(backedCoins * valThird)));
                    }else {
                        // A smaller count sums every chain of that size; a count above the number
                        // of odds runs no branch, and the previous estimate stays.
                        if (size < oddsList.size()) {
                            List<List<Double>> lists = GuessUtils.combinations(oddsList,size);
                            double sum = 0;
                            for (int i = 0; i < lists.size(); i++) {
                                List<Double> temp = lists.get(i);
                                Double multilVal = 1.0;    //乘积，链式乘法
                                for (int j = 0; j < temp.size(); j++) {
                                    multilVal = multilVal * temp.get(j);
                                }
                                sum += multilVal * backedCoins;
                            }
                            preGetText.setText(String.valueOf(Math.round(sum)));
                        }
                    }
                }
            }

        }
        // Fires after every recompute, including when the stake was just cleared.
        if (buyMoneyListener!=null) {
            buyMoneyListener.onBuyMoneyChanged();
        }
    }

    public String getPlayType() {
        return optionText.getText().toString();
    }

    /**
     * The stake per bet, or 0 for empty or unparsable text.
     */
    public int getSingleBackedCoins() {
        try {
            return Integer.valueOf(TextUtils.isEmpty(coinInput.getText().toString()) ? "0" : coinInput.getText().toString());
        }catch (NumberFormatException e){
            return 0;
        }
    }
    /**
     * The total stake is the stake per bet times the bet count, so 10 × 6 = 60; it is 0 if either
     * text does not parse.
     */
    public long getBackedCoins() {
        try {
            long timesText = Long.valueOf(backedTimesText.getText().toString());
            int buyCount = Integer.valueOf(TextUtils.isEmpty(coinInput.getText().toString()) ? "0" : coinInput.getText().toString());
            return buyCount * timesText;
        }catch (NumberFormatException e) {
            return 0;
        }

    }

    /**
     * Parses the estimate text written by updatePreCoins.
     */
    public long getPreCoins() {
        return Long.valueOf(preGetText.getText().toString());
    }

    public void setOddsData(List<Double> oddsData) {
        this.oddsList = oddsData;
    }

    public void setLoading(boolean visible) {
        if (visible) {
            loadingView.setVisibility(VISIBLE);
        }else {
            loadingView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows rpText, which the caller sets before calling this.
     */
    public void showSelectedRp() {
        rpContainer.setVisibility(VISIBLE);
        selectedRpView.setText(rpText);
    }

    public interface OnFocusListener{
        void onFocus(ChuanGuanIputCoinsView view);
    }

    public interface OnSelectRpListener{
        void onSelectRp();
    }

    public interface OnBuyMoneyChangeListener{
        void onBuyMoneyChanged();
    }

    public void setOnBuyMoneyChangeListener(OnBuyMoneyChangeListener listener) {
        this.buyMoneyListener = listener;
    }

    public void setOnFocausListener(OnFocusListener l) {
        this.focusListener = l;
    }

    public void setOnSelectRpListener(OnSelectRpListener listener) {
        this.selectRpListener = listener;
    }
}
