/*
 * Shows and submits a combined bet over several selected match odds, here called 串关. setContent
 * receives the selected odds layouts and builds one row per selection. It also builds a default
 * coin input and a set of combination buttons whose labels and default depend on how many
 * selections there are. Every selected button owns its own input view, keyed in optionInputs by
 * the button text, and inputContainer is rebuilt from that map. Totals are summed from the inputs.
 * A coupon ("red packet") can be loaded for one input and picked from a panel that slides over the
 * order area. submitOrder turns the inputs and the selections into a JSON order list and posts it;
 * OrderSubmitCallback then refreshes the user and broadcasts the match ids. setContent must run
 * before any option click or submit, because those use selectedLayouts and the input views it
 * creates.
 */
package com.aldabex.maoyouzucai.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.AnimatorEndListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.ValidRps;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the inflated chuanguan_confirm_order_layout as its single child; every view field below is
 * looked up inside that layout.
 */
public class ChuanGuanConfirmOrderView extends FrameLayout {

    /**
     * Recreated by every setContent call, and always registered under the default option label of
     * the current selection count.
     */
    private ChuanGuanIputCoinsView coinsInput; //默认的输入框
    private ScrollView scrollContainer;
    private LinearLayout placeOrderContainer, inputContainer;
    private TextView orderCountView, totalBackedView, totalPreCoinsView;
    private LinearLayout options1Container, options2Container;
    private TextView optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
    private CloseListener closeListener;
    /**
     * Holds the very map given to setContent, not a copy, so removeSelection deleting a key also
     * changes the caller's map.
     */
    private HashMap<String, SelectableLinearLayout> selectedLayouts;
    private Context context;
    /**
     * Static, so every instance shares it; setContent overwrites it with the number of selections.
     */
    public static int optionCount; //选项数目
    private View contentView;
    /**
     * Keys are the combination button texts, so a key has to stay equal to its button's text for
     * setClickEvent to remove it again. Being a HashMap, it rebuilds the input rows in hash order,
     * not in click order.
     */
    private HashMap<String, ChuanGuanIputCoinsView> optionInputs = new HashMap<>();//当前显示的输入框
    /**
     * getChoseCoupons joins these ids so the server can exclude coupons that are already assigned
     * to another input.
     */
    private HashMap<ChuanGuanIputCoinsView, Long> couponByInput = new HashMap<>();//每个输入框,选中的红包id
    /**
     * Backs RpAdapter; it is cleared and refilled on each successful coupon load before
     * notifyDataSetChanged.
     */
    List<ValidRps.Item> rpItems = new ArrayList<>();
    private LinearLayout orderView, rpView; //选择红包的时候,要移动这两个view 到对应的位置
    private ListView rpListView;
    private RpAdapter rpAdapter;
    /**
     * Filled while submitOrder builds the JSON. With several inputs, every input adds every
     * selection, so 3 selections and 2 inputs give 6 entries, with each id repeated.
     */
    private ArrayList<Integer> matchIds = new ArrayList<Integer>();//过关的全部比赛的matchid放在这里

    public ChuanGuanConfirmOrderView(@NonNull Context context) {
        this(context, null);
    }

    public ChuanGuanConfirmOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The two shorter constructors both end here, with -1 passed as the default style
        // attribute.
        this(context, attrs, -1);
    }

    public ChuanGuanConfirmOrderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, so the layout params come from addView at the end of the
        // constructor.
        contentView = View.inflate(context, R.layout.chuanguan_confirm_order_layout, null);
        placeOrderContainer = contentView.findViewById(R.id.ll_npov_container);
        inputContainer = contentView.findViewById(R.id.ll_input_container);
        orderCountView = contentView.findViewById(R.id.tv_order_count);
        totalBackedView = contentView.findViewById(R.id.tv_total_backed);
        totalPreCoinsView = contentView.findViewById(R.id.tv_total_pre_coins);
        scrollContainer = contentView.findViewById(R.id.sv_container);
        contentView.findViewById(R.id.ll_confirm_backed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        (contentView.findViewById(R.id.tv_close)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    // The plain close button reports false. The delete-all button and a successful
                    // order report true.
                    closeListener.onClose(false);
                }
            }
        });
        options1Container = contentView.findViewById(R.id.ll_chuanguan_options_1);
        options2Container = contentView.findViewById(R.id.ll_chuanguan_options_2);
        bindOptionViews(); //绑定选项的控件
        contentView.findViewById(R.id.tv_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClose(true);
                }
            }
        });

        // The balance is read once, at construction; it shows "0" when there is no local user.
        TextView tvBalahce = contentView.findViewById(R.id.tv_balance);
        User localUser = GuessUtils.getLocalUser();
        tvBalahce.setText(localUser == null ? "0" : String.valueOf(GuessUtils.getTotalCoins(localUser)));
        orderView = contentView.findViewById(R.id.ll_order_view);
        rpView = contentView.findViewById(R.id.ll_rp_view);
        rpListView = contentView.findViewById(R.id.lv_rp_list);
        // The adapter reads rpItems directly, so refilling that list and notifying is enough to
        // refresh the panel.
        rpListView.setAdapter(rpAdapter = new RpAdapter());
        contentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow in the coupon panel slides the panel out without changing the
                // input's coupon.
                hideRpPanel();
            }
        });
        addView(contentView);
    }

    /**
     * 下单
     */
    private void submitOrder() {
        // Without a logged-in user, opens the login screen and sends nothing.
        User localUser = GuessUtils.getLocalUser();
        if (localUser == null) {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // Compares the balance with the total that updateTotals last wrote. For example, a balance
        // of 50 against a total of 80 opens the recharge dialog and stops here.
        Integer total = Integer.valueOf(totalBackedView.getText().toString());
        if (GuessUtils.getTotalCoins(localUser) < total) {
            showBalanceNotEnoughDialog();
            return;
        }
        JSONObject allJson = null;
        JSONArray orders = null;
        try {
            allJson = new JSONObject();
            orders = new JSONArray();

            // Cleared so that ids from an earlier attempt are not posted again after this order
            // succeeds.
            matchIds.clear();
            //如果是只有1个input,是直选的时候,特殊处理
            if (inputContainer.getChildCount() == 1 && ((ChuanGuanIputCoinsView) inputContainer.getChildAt(0)).getPlayType().equals("串关")) {
                JSONObject jsoMain = new JSONObject();
                ChuanGuanIputCoinsView coinsInputLayout = (ChuanGuanIputCoinsView) inputContainer.getChildAt(0);
                // Together with the next check, this enforces a minimum stake of 10. For example,
                // 0 shows no_equal_0, 5 shows no_less_than_10 and 10 passes.
                if (coinsInputLayout.getSingleBackedCoins() <= 0) {
                    ToastUtils.showToast(R.string.no_equal_0);
                    return;
                }
                if (coinsInputLayout.getSingleBackedCoins() > 0 && coinsInputLayout.getSingleBackedCoins() < 10) {
                    ToastUtils.showToast(R.string.no_less_than_10);
                    return;
                }
                jsoMain.put("buyCoins", coinsInputLayout.getSingleBackedCoins());
                jsoMain.put("expectReturnCoins", coinsInputLayout.getPreCoins());
                jsoMain.put("playType", -1);
                jsoMain.put("couponId", coinsInputLayout.rpId);

                JSONArray items = new JSONArray();
                JSONObject jsi = new JSONObject();
                SelectableLinearLayout layout = new ArrayList<>(selectedLayouts.values()).get(0);//只有1个,直接get0
                // Each selection maps index to oddsType, sortOrder to matchId, weight to odds,
                // type to playType and title to select.
                jsi.put("oddsType", layout.index);
                int matchId = layout.sortOrder;
                matchIds.add(matchId);
                jsi.put("matchId", matchId);
                jsi.put("odds", layout.weight);
                jsi.put("playType", layout.type);
                jsi.put("select", layout.title);
                items.put(jsi);
                jsoMain.put("items", items);
                orders.put(jsoMain);
            } else { //其他情况,每个输入框一个订单

                // Each input view becomes its own order with playType 12. The first input with an
                // invalid amount aborts the whole submit before any request is sent.
                for (int i = 0; i < inputContainer.getChildCount(); i++) {
                    JSONObject jsoMain = new JSONObject();
                    ChuanGuanIputCoinsView coinsInputLayout = (ChuanGuanIputCoinsView) inputContainer.getChildAt(i);
                    if (coinsInputLayout.getSingleBackedCoins() <= 0) {
                        ToastUtils.showToast("请输入投注金额！");
                        return;
                    }
                    if (coinsInputLayout.getSingleBackedCoins() > 0 && coinsInputLayout.getSingleBackedCoins() < 10) {
                        ToastUtils.showToast(R.string.no_less_than_10);
                        return;
                    }
                    jsoMain.put("buyCoins", coinsInputLayout.getSingleBackedCoins());
                    jsoMain.put("expectReturnCoins", coinsInputLayout.getPreCoins());
                    jsoMain.put("playType", 12);
                    jsoMain.put("couponId", coinsInputLayout.rpId);
                    // The combination label is sent with 串 replaced by x, so "3串1" is sent as
                    // "3x1".
                    jsoMain.put("select", coinsInputLayout.getPlayType().replace("串", "x"));
                    JSONArray items = new JSONArray();
                    // Every order repeats the full list of selections as its items; only the
                    // stake, the coupon and the combination differ between orders.
                    Set<String> keys = selectedLayouts.keySet();
                    for (String key : keys) {
                        JSONObject jsi = new JSONObject();
                        SelectableLinearLayout layout = selectedLayouts.get(key);
                        jsi.put("oddsType", layout.index);
                        int matchId = layout.sortOrder;
                        matchIds.add(matchId);
                        jsi.put("matchId", matchId);
                        jsi.put("odds", layout.weight);
                        jsi.put("playType", layout.type);
                        jsi.put("select", layout.title);
                        items.put(jsi);
                    }
                    jsoMain.put("items", items);
                    orders.put(jsoMain);
                }
            }
            allJson.put("orders", orders);
            // The server's answer is handled by OrderSubmitCallback, which also uses matchIds.
            ProjectApplication.getServerApi().MakeOrder(allJson, new OrderSubmitCallback());
        } catch (JSONException e) {
            // A JSON failure is only printed, and no request is made.
            e.printStackTrace();
        }
    }

    /**
     * 余额不足的提示
     */
    private void showBalanceNotEnoughDialog() {
        // The fourth text labels the button tied to onCancel and the fifth labels the one tied to
        // onConfirm, which opens the goods store.
        CommonDialog dialog = new CommonDialog().setDialogInfo(ResourceUtil.getString2(R.string.balance_not_enough), ResourceUtil.getString2(R.string.balance_not_enough_please_recharge), null, ResourceUtil.getString2(R.string.cancel), ResourceUtil.getString2(R.string.go_recharge));
        dialog.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
            @Override
            public void onConfirm() {
                getContext().startActivity(new Intent(getContext(), GoodsStoreActivity.class));
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();

            }
        });
        // Casts the view's context, so this view must be created with an AppCompatActivity
        // context.
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "balance_not_enough");
    }


    /**
     * Rebuilds the whole view from the selections. It runs when first shown and again from
     * removeSelection, and each run discards any extra option inputs from before.
     */
    public void setContent(HashMap<String, SelectableLinearLayout> layouts) {
        placeOrderContainer.removeAllViews();
        inputContainer.removeAllViews();
        optionCount = layouts.size();
        selectedLayouts = layouts;
        //添加下单条目
        for (final String key : layouts.keySet()) {
            final SelectableLinearLayout layout = layouts.get(key);
            ChuanGuanPlaceOrderView npov = new ChuanGuanPlaceOrderView(context);
            npov.setSurfaceData(layout);
            // Deleting a row removes its key from the map and rebuilds the view through
            // removeSelection.
            npov.setOnDeleteListener(new ChuanGuanPlaceOrderView.OnDeleteListener() {
                @Override
                public void onDelete(ChuanGuanPlaceOrderView view) {
                    removeSelection(layouts, key);
                }
            });
            placeOrderContainer.addView(npov);
        }
        //添加输入框
        coinsInput = new ChuanGuanIputCoinsView(context);
        // Must run after the rows are added, since setOddsDatas reads the weights from
        // placeOrderContainer.
        setOddsDatas(coinsInput);
        // Focusing one input clears the selected state of all the others.
        coinsInput.setOnFocausListener(new ChuanGuanIputCoinsView.OnFocusListener() {
            @Override
            public void onFocus(ChuanGuanIputCoinsView input) {
                deselectOtherInputs(input);
            }
        });

        coinsInput.setOnBuyMoneyChangeListener(new ChuanGuanIputCoinsView.OnBuyMoneyChangeListener() {
            @Override
            public void onBuyMoneyChanged() {
                updateTotals();
            }
        });
        coinsInput.setOnSelectRpListener(new ChuanGuanIputCoinsView.OnSelectRpListener() {
            @Override
            public void onSelectRp() {
                loadValidRedPackets(coinsInput);
            }

        });
        // Only the default input is shown at first; a further input appears only when another
        // combination button is picked.
        inputContainer.addView(coinsInput);
        //设置底部总览
        orderCountView.setText(String.valueOf(layouts.size()));
        //展示选项数目
        showOptionsForCount(layouts.size());//展示选项的设置
        //滚动到底端,这句需要放到绘制的loop里去,不然不生效
        scrollToBottom();
    }

    /**
     * 更新总计的数字
     */
    private void updateTotals() {
        // Sums in long over the inputs now shown. For example, inputs backing 20 and 30 with
        // returns of 60 and 90 show 50 and 150.
        long totalBacked = 0, totalPreCoins = 0;
        for (int i = 0; i < inputContainer.getChildCount(); i++) {
            ChuanGuanIputCoinsView input = (ChuanGuanIputCoinsView) inputContainer.getChildAt(i);
            totalBacked += input.getBackedCoins();
            totalPreCoins += input.getPreCoins();
        }
        totalBackedView.setText(String.valueOf(totalBacked));
        totalPreCoinsView.setText(String.valueOf(totalPreCoins));
    }


    /**
     * 移除选中项
     *
     * @param layouts
     * @param key
     */
    private void removeSelection(HashMap<String, SelectableLinearLayout> layouts, final String key) {
        // Changes the map that setContent stored, which is also the caller's map.
        layouts.remove(key);
        setOddsDatas(coinsInput);
        // If any selection remains, everything is rebuilt for the new count. If none remains, the
        // view asks to close with false.
        if (layouts.size() >= 1) {
            setContent(layouts);
        } else {
            if (closeListener != null) {
                closeListener.onClose(false);
            }
        }
        updateTotals();
    }

    /**
     * 选项改变
     *
     * @param count
     */
    private void showOptionsForCount(int count) {
        // Each branch below registers coinsInput under one default label and wires click toggles
        // onto the buttons for that count. Styles are reset first, so nothing stays highlighted
        // from an earlier count.
        resetOptionStyles();
        optionInputs.clear();
        // A single selection has no combination choice, so both option rows are hidden.
        if (count == 1) {  //如果是只有一个 就直接是 串关
            options1Container.setVisibility(GONE);
            options2Container.setVisibility(GONE);
            coinsInput.setOption("串关");
            optionInputs.put("串关", coinsInput);
        } else if (count == 2) {
            options2Container.setVisibility(GONE);
            optionTwo.setVisibility(INVISIBLE);
            optionThree.setVisibility(INVISIBLE);
            optionFour.setVisibility(INVISIBLE);
            setOptionSelected(optionOne, true);
            coinsInput.setOption(optionOne.getText().toString());
            optionInputs.put(optionOne.getText().toString(), coinsInput);
            setClickEvent(optionOne);
        } else if (count == 3) {
            options2Container.setVisibility(GONE);
            optionThree.setText(ResourceUtil.getString2(R.string.three_2_4));
            optionFour.setVisibility(INVISIBLE);
            setOptionSelected(optionTwo, true);
            coinsInput.setOption(optionTwo.getText().toString());
            optionInputs.put(optionTwo.getText().toString(), coinsInput);
            setClickEvent(optionOne);
            setClickEvent(optionTwo);
            setClickEvent(optionThree);
        } else if (count == 4) {
            options2Container.setVisibility(GONE);
            optionFour.setText(ResourceUtil.getString2(R.string.four_2_11));
            optionFour.setBackgroundResource(R.drawable.shape_gray_storke_rec);
            optionFour.setCompoundDrawables(null, null, null, null);
            optionFour.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));

            setOptionSelected(optionThree, true);
            coinsInput.setOption(optionThree.getText().toString());
            optionInputs.put(optionThree.getText().toString(), coinsInput);
            setClickEvent(optionOne);
            setClickEvent(optionTwo);
            setClickEvent(optionThree);
            setClickEvent(optionFour);
        } else if (count == 5) {
            options2Container.setVisibility(GONE);
            optionFour.setBackgroundResource(R.drawable.shape_trans_bg_rec);
            optionFour.setVisibility(VISIBLE);
            optionFour.setText(ResourceUtil.getString2(R.string.more));
            optionFour.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.down_red);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            optionFour.setCompoundDrawables(null, null, rightDrawable, null);

            setClickEvent(optionOne);
            setClickEvent(optionTwo);
            setClickEvent(optionThree);
            // Expanding shows the second row, turns optionFour into the five_2_1 button, selected,
            // and makes optionFour and optionFive toggles.
            optionFour.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    options2Container.setVisibility(VISIBLE);
                    optionFour.setText(ResourceUtil.getString2(R.string.five_2_1));
                    optionFour.setBackgroundResource(R.drawable.shape_gray_storke_rec);
                    optionFour.setCompoundDrawables(null, null, null, null);
                    optionFour.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                    setOptionSelected(optionFour, true);
                    setClickEvent(optionFour);
                    setClickEvent(optionFive);
                }
            });
            // Collapsing runs this whole branch again, which resets optionInputs to the default
            // input alone. So any inputs added while the row was open are dropped.
            optionSix.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionSix.setOnClickListener(null);
                    showOptionsForCount(5);
                    refreshInputViews();
                    updateTotals();
                }
            });
            coinsInput.setOption(ResourceUtil.getString2(R.string.five_2_1));
            optionInputs.put(ResourceUtil.getString2(R.string.five_2_1), coinsInput);
            // The labels are set after the click handlers are attached; that works because
            // setClickEvent reads the text only when a click happens.
            optionOne.setText("2串1");
            optionTwo.setText("3串1");
            optionThree.setText("4串1");
        } else if (count > 5) {
            options2Container.setVisibility(GONE);
            optionFour.setVisibility(INVISIBLE);
            optionOne.setText(String.format(ResourceUtil.getString2(R.string._2_1), count - 2));
            optionTwo.setText(String.format(ResourceUtil.getString2(R.string._2_1), count - 1));
            optionThree.setText(String.format(ResourceUtil.getString2(R.string._2_1), count));
            setOptionSelected(optionThree, true);
            coinsInput.setOption(optionThree.getText().toString());
            optionInputs.put(optionThree.getText().toString(), coinsInput);
            setClickEvent(optionOne);
            setClickEvent(optionTwo);
            setClickEvent(optionThree);
        }
    }


    /**
     * 把选项状态设置为初始
     */
    private void resetOptionStyles() {
        setOptionSelected(optionOne, false);
        setOptionSelected(optionTwo, false);
        setOptionSelected(optionThree, false);
        setOptionSelected(optionFour, false);
        setOptionSelected(optionFive, false);
    }

    /**
     * The selected flag set here is what setClickEvent tests to decide between adding and removing
     * an input.
     */
    private void setOptionSelected(TextView tv, boolean isSelected) {
        if (isSelected) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(ResourceUtil.getColor2(R.color.colorOrange_FF5)); //选中的时候,需要背景是颜色
            tv.setSelected(true);
        } else {
            tv.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            tv.setBackgroundColor(ResourceUtil.getColor2(android.R.color.transparent));
            // The stroke drawable replaces the transparent color set just before it as the
            // background.
            tv.setBackgroundResource(R.drawable.shape_gray_storke_rec);
            tv.setSelected(false);
        }
    }

    /**
     * Replaces any earlier listener on the button, so calling this again for the same button does
     * not stack handlers.
     */
    private void setClickEvent(final TextView option) {
        option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (option.isSelected()) { //消除本次单选
                    // The last remaining combination cannot be removed, so at least one input
                    // always stays.
                    if (optionInputs.size() <= 1) {  //至少保留一项
                        ToastUtils.showToast(R.string.can_not_be_0);
                        return;
                    }
                    setOptionSelected(option, false);
                    optionInputs.remove(option.getText().toString());
                } else { //选中
                    setOptionSelected(option, true);
                    // The new input gets the same focus, total and coupon hooks as the default
                    // one, with odds taken from the rows now shown.
                    final ChuanGuanIputCoinsView optionInput = new ChuanGuanIputCoinsView(context);
                    setOddsDatas(optionInput);
                    optionInput.setOnFocausListener(new ChuanGuanIputCoinsView.OnFocusListener() {
                        @Override
                        public void onFocus(ChuanGuanIputCoinsView input) {
                            deselectOtherInputs(input);
                        }
                    });
                    optionInput.setOnBuyMoneyChangeListener(new ChuanGuanIputCoinsView.OnBuyMoneyChangeListener() {
                        @Override
                        public void onBuyMoneyChanged() {
                            updateTotals();
                        }
                    });
                    optionInput.setOnSelectRpListener(new ChuanGuanIputCoinsView.OnSelectRpListener() {
                        @Override
                        public void onSelectRp() {
                            loadValidRedPackets(optionInput);
                        }

                    });
                    optionInput.setOption(option.getText().toString());
                    optionInputs.put(option.getText().toString(), optionInput);
                }
                // The container is rebuilt from optionInputs, then totals are recomputed and the
                // view scrolls to the new input.
                refreshInputViews();
                updateTotals();
                scrollToBottom();
            }
        });
    }

    /**
     * 加载可用的红包
     */
    private void loadValidRedPackets(final ChuanGuanIputCoinsView inputView) {
        // Coupons depend on the stake, so an input with no positive amount is refused before any
        // request.
        if (inputView.getBackedCoins() <= 0) {
            ToastUtils.showToast(R.string.please_input_backed_coin);
            return;
        }
        inputView.setLoading(true);
        // Sends the ids already chosen for any input, as a comma-joined string, together with this
        // input's stake and expected return.
        ProjectApplication.getServerApi().getValidRedPacketListData(getChoseCoupons(), inputView.getBackedCoins(), inputView.getPreCoins(), new NetWorkListener() {
            @Override
            public void onSucceedString(int method, String data) {
                inputView.setLoading(false);
                ValidRps validRps = new Gson().fromJson(data, ValidRps.class);
                rpItems.clear();
                rpItems.addAll(validRps.getItems());

                if (rpItems.isEmpty()) {
                    ToastUtils.showToast(R.string.no_valid_rp);
                } else {
                    showRpPanel();
                    rpAdapter.notifyDataSetChanged();
                    // The listener is set again on each load and holds this inputView, so a pick
                    // always goes to the input that asked last.
                    rpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            ValidRps.Item item = rpItems.get(i);
                            inputView.rpId = item.getCouponId();
                            String title = null;
                            // Types 0 and 1 get a title showing the reward; any other type leaves
                            // the title null.
                            switch (item.getType()) {
                                case 0:
                                    title = String.format(ResourceUtil.getString2(R.string.coin_dikou_rp), item.getReward());
                                    break;
                                case 1:
                                    title = String.format(ResourceUtil.getString2(R.string.coin_jiajiang_rp), item.getReward());
                                    break;
                            }
                            inputView.rpText = title;
                            inputView.showSelectedRp();
                            // The id is only recorded for getChoseCoupons when it is not -1.
                            if (inputView.rpId != -1) {
                                couponByInput.put(inputView, inputView.rpId);
                            }
                            hideRpPanel();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int method, n<String> response, int errorCode, String failedMessage) {
                inputView.setLoading(false);
                // A failed request shows the same message as an empty coupon list.
                ToastUtils.showToast(R.string.no_valid_rp);
            }
        });
    }

    /**
     * 给输入框设置赔率数据
     */
    private void setOddsDatas(ChuanGuanIputCoinsView inputView) {
        // Lists the weight of each row in the rows' display order, as doubles.
        List<Double> odds = new ArrayList<>();
        for (int k = 0; k < placeOrderContainer.getChildCount(); k++) {
            ChuanGuanPlaceOrderView leftLayout = (ChuanGuanPlaceOrderView) placeOrderContainer.getChildAt(k);
            odds.add((double) leftLayout.getLayout().weight);
        }
        inputView.setOddsData(odds);
    }

    /**
     * Keeps at most one input marked selected, namely the one that just took focus.
     */
    private void deselectOtherInputs(ChuanGuanIputCoinsView input) {
        int count = inputContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ChuanGuanIputCoinsView otherInput = (ChuanGuanIputCoinsView) inputContainer.getChildAt(i);
            if (otherInput != input) otherInput.setSelect(false);
        }
        scrollToBottom();
    }

    /**
     * 滚动到下端
     */
    private void scrollToBottom() {
        // Posted so the scroll runs after the pending layout pass; otherwise newly added rows
        // would not be counted yet.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void refreshInputViews() {
        // Removes the rows and adds one per map entry, so an input whose key has left the map
        // disappears from view.
        inputContainer.removeAllViews();
        Set<String> keys = optionInputs.keySet();
        for (String key : keys) {
            inputContainer.addView(optionInputs.get(key));
        }
    }

    private void bindOptionViews() {
        optionOne = contentView.findViewById(R.id.options_no1);
        optionTwo = contentView.findViewById(R.id.options_no2);
        optionThree = contentView.findViewById(R.id.options_no3);
        optionFour = contentView.findViewById(R.id.options_no4);
        optionFive = contentView.findViewById(R.id.options_no5);
        optionSix = contentView.findViewById(R.id.options_no6);
    }

    /**
     * 得到当前已选的红包id拼接字符串 用逗号分割
     *
     * @return
     */
    private String getChoseCoupons() {
        // Returns "" when the map is empty. For example, ids 12 and 34 give "12,34", in the map's
        // iteration order.
        String result = "";
        Set<ChuanGuanIputCoinsView> keys = couponByInput.keySet();
        for (ChuanGuanIputCoinsView coins : keys) {
            result = "".equals(result) ? result + String.valueOf(couponByInput.get(coins)) : result + "," + String.valueOf(couponByInput.get(coins));
        }
        return result;
    }

    private void showRpPanel() {
        // Puts rpView just off the right edge, makes it as tall as orderView, then slides it to 0
        // in 200 ms at constant speed.
        final int vh = orderView.getHeight();
        final int vw = orderView.getWidth();
        rpView.setTranslationX(vw);
        ViewGroup.LayoutParams params = ((ViewGroup.LayoutParams) (rpView.getLayoutParams()));
        params.height = vh;
        rpView.setLayoutParams(params);
        final ValueAnimator va = ValueAnimator.ofFloat(vw, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                Float fv = ((Float) (animator.getAnimatedValue()));
                rpView.setTranslationX(fv);
            }
        });
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(200);
        va.start();
    }

    private void hideRpPanel() {
        // Slides rpView back out by orderView's width. When the slide ends, its height is set to 0
        // so it stops taking space.
        final ValueAnimator va = ValueAnimator.ofFloat(0, orderView.getWidth());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float fv = ((Float) (animator.getAnimatedValue()));
                rpView.setTranslationX(fv);
            }
        });
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(200);
        va.start();
        va.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams params = ((ViewGroup.LayoutParams) (rpView.getLayoutParams()));
                params.height = 0;
                rpView.setLayoutParams(params);

            }
        });
    }

    /**
     * 红包条目的展示
     */
    private class RpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per coupon in rpItems.
            return rpItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled rows keep their RpHolder in the tag, so findViewById only runs when a row
            // is first inflated.
            RpHolder holder;
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.select_rp_item, null);
                holder = new RpHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RpHolder) convertView.getTag();
            }
            ValidRps.Item item = rpItems.get(i);
            int color = 0;
            // Type 0 and type 1 get their own color, label and rule text with the limit. Any other
            // type is grey, with no rule and the unknown label.
            switch (item.getType()) {
                case 0:
                    color = ResourceUtil.getColor2(R.color.titleColor);
                    holder.rpTypeView.setText(R.string.dikou_rp);
                    holder.rpRuleView.setText(String.format(ResourceUtil.getString2(R.string.dikou_rule), item.getLimit()));
                    break;
                case 1:
                    color = ResourceUtil.getColor2(R.color.colorOrange_FF9);
                    holder.rpRuleView.setText(String.format(ResourceUtil.getString2(R.string.jiajiang_rule), item.getLimit()));
                    holder.rpTypeView.setText(R.string.jiajiang_rp);
                    break;
                default:
                    color = ResourceUtil.getColor2(R.color.colorGray_A2);
                    holder.rpRuleView.setText(null);
                    holder.rpTypeView.setText(R.string.unkonwn_rp);
                    break;
            }
            holder.coinNumView.setTextColor(color);
            holder.coinView.setTextColor(color);
            holder.rpTypeView.setTextColor(color);
            holder.coinNumView.setText(String.valueOf(item.getReward()));
            // The expiry time is formatted as yyyy-MM-dd into the date_decline text.
            holder.rpDeclineView.setText(String.format(ResourceUtil.getString2(R.string.date_decline), GuessUtils.formatDate(item.getExpireAt(), "yyyy-MM-dd")));
            return convertView;
        }


    }

    private class RpHolder {
        private TextView coinNumView, coinView, rpTypeView, rpRuleView, rpDeclineView;

        public RpHolder(View convertView) {
            coinNumView = ((TextView) (convertView.findViewById(R.id.tv_coin_num)));

            coinView = ((TextView) (convertView.findViewById(R.id.tv_coin)));
            rpTypeView = ((TextView) (convertView.findViewById(R.id.tv_rp_type)));
            rpRuleView = ((TextView) (convertView.findViewById(R.id.tv_rp_rule)));
            rpDeclineView = ((TextView) (convertView.findViewById(R.id.tv_rp_decline)));
        }

    }

    interface CloseListener {
        /**
         * Called with false from the close button and when the last selection is removed, and with
         * true from delete-all and after a successful order.
         */
        void onClose(boolean action);
    }

    /**
     * Without a listener set, the close, delete-all and success paths skip their close step.
     */
    public void setOnCloseClickListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * 下单回调
     */
    private class OrderSubmitCallback extends NetWorkListener {

        @Override
        public void onSucceedJSON(int method, JSONObject data) {
            // The existing comment covers the balance refresh; it runs before the success dialog
            // is shown.
            GuessUtils.refreshUserInfo();//下单后需要去刷新用户余额的信息
            if (closeListener != null) {

                closeListener.onClose(true);
            }
            final CommonDialog dialog = new CommonDialog().setDialogInfo(ResourceUtil.getString2(R.string.backed_succeed), ResourceUtil.getString2(R.string.backed_succeed_long), null, ResourceUtil.getString2(R.string.check_guess_record), ResourceUtil.getString2(R.string.go_on_backed));
            // Casts the context, so a successful order requires this view to live in a
            // GuessMatchsActivity.
            dialog.show(((GuessMatchsActivity) context).getSupportFragmentManager(), "common");
            dialog.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    // The button tied to onCancel opens the guess record, while onConfirm only
                    // dismisses so betting can go on.
                    dialog.dismiss();
                    context.startActivity(new Intent(context, GuessRecordActivity.class));
                }
            });
            //发送下单比赛的id列表
            org.greenrobot.eventbus.EventBus.getDefault().post(new IdList(matchIds));


        }

        @Override
        public void onFailed(int method, n<String> response, int errorCode, String failedMessage) {
            ToastUtils.showToast(ResourceUtil.getString2(R.string.backed_failed) + failedMessage);
            // Only this error code refreshes the user and offers a recharge; every other failure
            // only shows the toast with the server's message appended.
            if (errorCode == 11000001) { //余额不足,显示充值提示
                GuessUtils.refreshUserInfo();//刷新用户余额的信息
                showBalanceNotEnoughDialog();
            }
        }
    }
}
