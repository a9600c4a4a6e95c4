/*
 * A FrameLayout sheet that lists pending bets as one NormalPlaceOrderView row each, shows the
 * running stake and expected-return totals, and sends the order to the server. setOrders builds
 * the rows from a map of SelectableLinearLayout entries. The confirm button shows a progress
 * dialog and then either submits at once or, in multi mode, posts a Flag or Token event on
 * EventBus. The three public update methods compare each row's stored odds and handicap with fresh
 * data, rewrite and highlight what moved, and call submitOrder only when nothing changed. The
 * progress dialog, the changed flag, matchIds and couponsByView are shared by these paths, and a
 * second panel slides in to choose a coupon for one row.
 */
package com.aldabex.maoyouzucai.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.IdList;
import com.aldabex.maoyouzucai.event.Flag;
import com.aldabex.maoyouzucai.event.Token;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.BkPlayList;
import com.aldabex.maoyouzucai.network.models.GunQiuMatchs;
import com.aldabex.maoyouzucai.network.models.PlayList;
import com.aldabex.maoyouzucai.network.models.ValidRps;
import com.yanzhenjie.a.h.n;
import com.aldabex.maoyouzucai.listener.AnimatorEndListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view holds one inflated child, the normal_confirm_order_layout root. That root contains the
 * order panel with its rows and totals, and the coupon panel that showRpPanel and hideRpPanel
 * slide over it.
 */
public class NormalConfirmOrderView extends FrameLayout {
    /**
     * This is the constructor's context. It is used to start activities and, by testing its
     * runtime class, to pick which FragmentManager shows the dialogs.
     */
    private Context context;
    private LinearLayout orderContainer;
    private TextView balanceView;
    private TextView orderCount;
    private TextView totalBackedView;
    private TextView totalPreCoinsView;
    private DefaultProgressDialog progressDialog;
    /**
     * Set only by setOrders. In multi mode, 1 makes a confirm click post a Flag event and 0 makes
     * it post a Token event. Any other value posts nothing.
     */
    private int orderType;
    private TextView deleteAllView;
    private OnCloseListener closeListener;
    private LinearLayout orderPanel;
    private LinearLayout rpPanel;
    private ListView rpListView;
    private RpAdapter rpAdapter;
    /**
     * Maps each row to the coupon id chosen for it. An entry is added when a coupon is picked,
     * dropped when that row's stake changes, and the whole map is cleared on every setOrders.
     * getChoseCoupons reads it so a coupon query can report which coupons other rows already hold.
     */
    private HashMap<NormalPlaceOrderView, Long> couponsByView  = new HashMap<>();
    /**
     * Backing list of RpAdapter. Each successful coupon query clears and refills it, and the
     * item-click handler indexes it by list position.
     */
    List<ValidRps.Item> rpItems = new ArrayList<>();
    /**
     * Match ids of the rows in the last order built by submitOrder. OrderCallback posts them in an
     * IdList after a successful submit.
     */
    private ArrayList<Integer> matchIds = new ArrayList<>();
    /**
     * Set by setOrders. When true, rows hide their coupon item, and a confirm click posts an event
     * instead of calling submitOrder directly.
     */
    private boolean multiMode = false;
    /**
     * Accumulates across every row of one update pass: any row whose odds, title or label moved
     * sets it. It is reset to false only at the end of a pass that found a change, so a pass that
     * finds nothing leaves it false for the next one.
     */
    private boolean changed = false;

    public NormalConfirmOrderView(@NonNull Context context) {
        this(context, null);
    }

    public NormalConfirmOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so the three-argument constructor does all of the setup.
        this(context, attrs, -1);
    }

    /**
     * Inflates the layout and keeps references to its text views and panels. It wires the
     * delete-all, close, confirm and back controls, then adds the inflated tree as this
     * FrameLayout's only child.
     */
    public NormalConfirmOrderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = View.inflate(context, R.layout.normal_confirm_order_layout, null);
        orderContainer = (LinearLayout) view.findViewById(R.id.ll_npov_container);
        orderCount = (TextView) view.findViewById(R.id.tv_order_count);
        balanceView = (TextView) view.findViewById(R.id.tv_balance);
        totalBackedView = (TextView) view.findViewById(R.id.tv_total_backed);
        totalPreCoinsView = (TextView) view.findViewById(R.id.tv_total_pre_coins);
        deleteAllView = (TextView) view.findViewById(R.id.tv_delete_all);
        // Delete-all asks the listener to close with all set to true, while the close icon below
        // passes false. updateFromRecords also triggers this button with performClick to drop
        // every order when a match disappears.
        deleteAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onCloseRequested(true);
                }
            }
        });
        // The close icon only informs the listener, and does nothing here when no listener has
        // been set with setOnCloseClickListener.
        ImageView ivClose = (ImageView) view.findViewById(R.id.tv_close);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onCloseRequested(false);
                }
            }
        });

        // The balance is read once while the view is built. Callers must use refreshBalance to
        // show a later value.
        refreshBalance();

        // Every confirm click goes through onConfirmClick, which always opens the progress dialog
        // first.
        view.findViewById(R.id.ll_confirm_backed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        orderPanel = (LinearLayout) view.findViewById(R.id.ll_order_view);
        rpPanel = (LinearLayout) view.findViewById(R.id.ll_rp_view);
        rpListView = (ListView) view.findViewById(R.id.lv_rp_list);

        rpAdapter = new RpAdapter();
        rpListView.setAdapter(rpAdapter);

        // The back icon in the coupon panel slides that panel out again without changing any row's
        // coupon.
        view.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRpPanel();
            }
        });

        // The tree is inflated with a null parent, so the layout_* attributes of its root are
        // ignored and FrameLayout's default params apply when it is added here.
        addView(view);
    }

    /**
     * Shows the total coin count of the locally stored user, or "0" when no user is stored.
     */
    public void refreshBalance() {
        User user = GuessUtils.getLocalUser();

        balanceView.setText(user == null ? "0" : String.valueOf(GuessUtils.getTotalCoins(user)));
    }

    /**
     * The progress dialog is opened before any check, so each branch that follows must end by
     * dismissing it. The login branch dismisses it before opening LoginActivity. In multi mode the
     * dialog stays up after the event is posted, and the update methods or submitOrder are left to
     * close it.
     */
    private void onConfirmClick() {
        showProgressDialog();
        if (GuessUtils.getLocalUser() == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // Multi mode posts an event instead of submitting directly. Single mode calls
            // submitOrder right away, using the odds already stored in the rows.
            if (multiMode) {
                if (orderType == 1) {
                    EventBus.getDefault().post(new Flag());
                } else if (orderType == 0){
                    EventBus.getDefault().post(new Token());
                }
            } else {
                submitOrder();
            }
        }
    }

    /**
     * Re-checks each row against a freshly loaded PlayList. Every row's coupon item is hidden, its
     * SelectableLinearLayout is compared by type, the weight (odds), title and label are rewritten
     * and highlighted where they moved, and the row is redrawn. Rows whose type has no case are
     * left untouched. The pass ends by submitting when nothing changed, or by dismissing the
     * dialog so the user can review the highlighted rows.
     */
    public void updateFromPlayList(PlayList playList) {
        int childCount = orderContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            NormalPlaceOrderView childAt = (NormalPlaceOrderView) orderContainer.getChildAt(i);

            // Coupon items are hidden on every checked row, including in single mode, before the
            // row is re-evaluated.
            childAt.hideRpItem();

            SelectableLinearLayout layout = childAt.getLayout();
            double currentOdds = 0.0;

            // layout.type selects which market of the PlayList to compare against, and each case
            // reads a different field.
            switch (layout.type) {
                case 1:
                    // 胜平负
                    int temp = Integer.valueOf(layout.title);

                    // For this type, layout.title is the selection index as an integer string (0,
                    // 1 or 2), and the odds string holds three comma-separated values in that
                    // order. For example, with odds "1.85,3.20,4.10" and title "1", currentOdds
                    // becomes 3.20. A missing market, an index outside 0 to 2, or an unparseable
                    // value leaves currentOdds at 0.0.
                    if (playList.wholeMatchResult == null) {
                        currentOdds = 0.0;
                    } else {
                        // Only the first entry of oddsList is used, and split(",") assumes at
                        // least as many fields as the selected index.
                        String[] split = playList.wholeMatchResult.oddsList.get(0).odds.split(",");

                        if (temp == 0) {
                            try {
                                currentOdds = Double.valueOf(split[0]);
                            } catch (NumberFormatException e) {
                            }
                        } else if (temp == 1) {
                            try {
                                currentOdds = Double.valueOf(split[1]);
                            } catch (NumberFormatException e) {
                            }
                        } else if (temp == 2) {
                            try {
                                currentOdds = Double.valueOf(split[2]);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }

                    // A tolerance of 0.000001 keeps tiny parse differences from counting as a
                    // change. For example, a stored 1.85 and a new 1.85 are equal, while a stored
                    // 1.85 and a new 1.90 highlight the row, store 1.90 and set changed.
                    if (Math.abs(childAt.getOdd() - currentOdds) > 0.000001) {
                        childAt.highlightOdds();
                        layout.weight = currentOdds;
                        changed = true;
                    }

                    // The row is redrawn from the updated layout, and its expected return is
                    // recomputed from the possibly new weight.
                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                case 2:
                    // 让球胜平负
                    String title = layout.title;
                    // For this type the title is "handicap|selection", for example "-0.5|0". The
                    // handicap is compared with its signs stripped, so "-0.5" and "+0.5" count as
                    // the same line.
                    String[] temp1 = title.split("\\|");
                    String tempHandicap = temp1[0].replace("-", "").replace("+", "");
                    int selection = Integer.valueOf(temp1[1]);
                    PlayList.WholeMatchRangQiu wholeMatchRangQiu = playList.wholeMatchRangQiu;

                    if (wholeMatchRangQiu == null) {
                        // 让球盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        // Only the first result of the market is read, and its odds string gives
                        // the home odds first and the guest odds second.
                        PlayList.WholeMatchRangQiuBean wholeMatchRangQiuBean = wholeMatchRangQiu.results.get(0);
                        String tempHandicap2 = wholeMatchRangQiuBean.handicap.replace("-", "").replace("+", "");
                        String[] split = wholeMatchRangQiuBean.odds.split(",");

                        // The break leaves the switch early, so in this case the row is neither
                        // redrawn nor counted as changed.
                        if (StringUtils.isEmpty(tempHandicap2) && (tempHandicap.equals("-") || tempHandicap.equals("0") || tempHandicap.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 让球盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap.equals(tempHandicap2)) {
                            // When the handicap moved, the title keeps the server's signed
                            // handicap. For example, a stored "-0.5|0" with a new handicap "-1"
                            // becomes "-1|0" through joinWithPipe, and the row is highlighted
                            // whether or not its odds moved.
                            temp1[0] = wholeMatchRangQiuBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp1);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            // Selection 0 takes the home label and split[0]. Any other selection
                            // value takes the guest label and split[1].
                            if (selection == 0) {
                                // 主队胜得标题、赔率
                                if (StringUtils.isEmpty(tempHandicap2)) {
                                    layout.label = layout.subtitle;
                                } else {
                                    // The home label adds a negative handicap as it is, and
                                    // otherwise adds "+" before the stripped value. For example,
                                    // "-1" gives subtitle + "-1" and "0.5" gives subtitle +
                                    // "+0.5".
                                    layout.label = layout.subtitle + (wholeMatchRangQiuBean.handicap.startsWith("-") ? wholeMatchRangQiuBean.handicap : "+" + tempHandicap2);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                if (StringUtils.isEmpty(tempHandicap2)) {
                                    layout.label = layout.code;
                                } else {
                                    // The guest side shows the opposite sign. A server handicap of
                                    // "-0.5" gives code + "+0.5", and "0.5" gives code + "-0.5".
                                    layout.label = layout.code + (wholeMatchRangQiuBean.handicap.startsWith("-") ? "+" + tempHandicap2 : "-" + tempHandicap2);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            // When the handicap is unchanged, only the odds are compared, and the
                            // title and label stay as they were.
                            if (selection == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                // The same 0.000001 tolerance applies here. Only a real odds
                                // change highlights the row and sets changed.
                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                case 3:
                    // 大小球
                    String title3 = layout.title;
                    // For this type the title is also "handicap|selection". The stored handicap is
                    // compared unstripped, against the server handicap with only minus signs
                    // removed.
                    String[] temp3 = title3.split("\\|");
                    String tempHandicap3 = temp3[0];
                    int selection3 = Integer.valueOf(temp3[1]);
                    PlayList.WholeMatchBS wholeMatchBS = playList.wholeMatchBS;

                    if (wholeMatchBS == null) {
                        // 大小球盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        PlayList.WholeMatchBSBean wholeMatchBSBean = wholeMatchBS.results.get(0);
                        // Only "-" is stripped here, not "+", so a new line of "2.5" equals a
                        // stored "2.5" and leaves the title alone.
                        String tempHandicap4 = wholeMatchBSBean.handicap.replace("-", "");
                        String[] split = wholeMatchBSBean.odds.split(",");

                        if (StringUtils.isEmpty(tempHandicap4) && (tempHandicap3.equals("-") || tempHandicap3.equals("0") || tempHandicap3.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 大小球盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap3.equals(tempHandicap4)) {
                            // The title stores the server value with any sign. The label below
                            // uses the minus-stripped value, for example 高于2.5 for selection 0.
                            temp3[0] = wholeMatchBSBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp3);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            if (selection3 == 0) {
                                // Selection 0 is labelled with the 高于 prefix and priced from
                                // split[0]. Any other selection uses 低于 and split[1].
                                layout.label = "高于" + tempHandicap4;

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                layout.label = "低于" + tempHandicap4;

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            // With the same line, only the price of the chosen side is re-read and
                            // compared within the tolerance.
                            if (selection3 == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                case 5:
                    // 半场胜平负
                    int temp4 = Integer.valueOf(layout.title);

                    // This case works like the type 1 case but reads halfMatchResult. The title
                    // must hold the integer index 0, 1 or 2, and an unmatched index or a missing
                    // market compares against 0.0.
                    if (playList.halfMatchResult == null) {
                        currentOdds = 0.0;
                    } else {
                        String[] split = playList.halfMatchResult.oddsList.get(0).odds.split(",");

                        if (temp4 == 0) {
                            try {
                                currentOdds = Double.valueOf(split[0]);
                            } catch (NumberFormatException e) {
                            }
                        } else if (temp4 == 1) {
                            try {
                                currentOdds = Double.valueOf(split[1]);
                            } catch (NumberFormatException e) {
                            }
                        } else if (temp4 == 2) {
                            try {
                                currentOdds = Double.valueOf(split[2]);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }

                    // A stored odd that differs from the new one by more than 0.000001 is replaced
                    // and marked. A missing market therefore always marks a row whose stored odd
                    // is non-zero.
                    if (Math.abs(childAt.getOdd() - currentOdds) > 0.000001) {
                        childAt.highlightOdds();
                        layout.weight = currentOdds;
                        changed = true;
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                case 6:
                    // 半场让球胜平负
                    String title5 = layout.title;
                    // This is the same "handicap|selection" parsing as type 2, applied to
                    // halfMatchRangQiu. The second field must parse as an integer.
                    String[] temp5 = title5.split("\\|");
                    String tempHandicap5 = temp5[0].replace("-", "").replace("+", "");
                    int selection5 = Integer.valueOf(temp5[1]);
                    PlayList.HalfMatchRangQiu halfMatchRangQiu = playList.halfMatchRangQiu;

                    if (halfMatchRangQiu == null) {
                        // 半场让球盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        PlayList.HalfMatchRangQiuBean halfMatchRangQiuBean = halfMatchRangQiu.results.get(0);
                        // Both "-" and "+" are stripped from the new handicap, so only its
                        // magnitude is compared with the stored one.
                        String tempHandicap6 = halfMatchRangQiuBean.handicap.replace("-", "").replace("+", "");
                        String[] split = halfMatchRangQiuBean.odds.split(",");

                        if (StringUtils.isEmpty(tempHandicap6) && (tempHandicap5.equals("-") || tempHandicap5.equals("0") || tempHandicap5.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 半场让球盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap5.equals(tempHandicap6)) {
                            // The title takes the server's signed handicap, and the label is
                            // rebuilt below by the same sign rules as type 2.
                            temp5[0] = halfMatchRangQiuBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp5);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            if (selection5 == 0) {
                                // 主队胜得标题、赔率
                                if (StringUtils.isEmpty(tempHandicap6)) {
                                    layout.label = layout.subtitle;
                                } else {
                                    // A negative handicap keeps its minus; otherwise "+" goes before
                                    // the unsigned value, e.g. "0.5" gives subtitle + "+0.5".
                                    layout.label = layout.subtitle + (halfMatchRangQiuBean.handicap.startsWith("-") ? "-" + tempHandicap6 : "+" + tempHandicap6);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                if (StringUtils.isEmpty(tempHandicap6)) {
                                    layout.label = layout.code;
                                } else {
                                    // The guest label flips the sign of the server handicap. For
                                    // example, "-0.5" gives code + "+0.5" and "0.25" gives code +
                                    // "-0.25".
                                    layout.label = layout.code + (halfMatchRangQiuBean.handicap.startsWith("-") ? "+" + tempHandicap6 : "-" + tempHandicap6);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            // When the line is unchanged, only the chosen side's price is
                            // compared: split[0] for selection 0, and split[1] otherwise.
                            if (selection5 == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    // The assignment is from a double that is already parsed, so
                                    // only the parse above can fail. That failure has already
                                    // fallen back to 0.0.
                                    try {
                                        layout.weight = currentOd;
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                case 7:
                    // 半场大小球
                    String title7 = layout.title;
                    // This is the same parsing as type 3, applied to halfMatchBS. The stored
                    // handicap keeps any sign for the comparison.
                    String[] temp7 = title7.split("\\|");
                    String tempHandicap7 = temp7[0];
                    int selection7 = Integer.valueOf(temp7[1]);
                    PlayList.HalfMatchBS halfMatchBS = playList.halfMatchBS;

                    if (halfMatchBS == null) {
                        // 半场大小球盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        PlayList.HalfMatchBSBean halfMatchBSBean = halfMatchBS.results.get(0);
                        // Only minus signs are removed from the new line, so it matches the stored
                        // handicap when the magnitudes are written identically.
                        String tempHandicap8 = halfMatchBSBean.handicap.replace("-", "");
                        String[] split = halfMatchBSBean.odds.split(",");

                        if (StringUtils.isEmpty(tempHandicap8) && (tempHandicap7.equals("-") || tempHandicap7.equals("0") || tempHandicap7.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 半场大小球盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap7.equals(tempHandicap8)) {
                            // When the line moved, the title carries the server's raw handicap,
                            // and the label and price come from the selected side as in type 3.
                            temp7[0] = halfMatchBSBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp7);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            if (selection7 == 0) {
                                layout.label = "高于" + tempHandicap8;

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                layout.label = "低于" + tempHandicap8;

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            // When the line is unchanged, the price of the chosen side is re-read,
                            // and it replaces the stored one only if it moved beyond the
                            // tolerance.
                            if (selection7 == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    try {
                                        layout.weight = currentOd;
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    try {
                                        layout.weight = currentOd;
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
            }
        }

        // With no change the order goes straight to submitOrder while the dialog is still showing,
        // and submitOrder dismisses it on its own error paths. With a change the dialog is
        // dismissed so the highlighted rows can be reviewed, and changed is reset so the next pass
        // starts clean.
        if (!changed) {
            submitOrder();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            changed = false;
        }
    }

    /**
     * Re-checks rows against a list of live match records, matching a row to a record when
     * layout.sortOrder equals the record's match id. Only types 2, 3, 13 and 14 are handled. A row
     * whose match is missing from the list is blanked, and that triggers the delete-all button. As
     * in the other update methods, the pass ends by submitting or by dismissing the dialog.
     */
    public void updateFromRecords(List<GunQiuMatchs.Record> records) {
        int childCount = orderContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            NormalPlaceOrderView childAt = (NormalPlaceOrderView) orderContainer.getChildAt(i);

            childAt.hideRpItem();

            SelectableLinearLayout layout = childAt.getLayout();

            // Each handled type scans the whole records list. With duplicate match ids, every
            // matching record is applied in turn, so the last one wins.
            switch (layout.type) {
                case 2:
                    // 让球胜平负
                    String title2 = layout.title;
                    // The title must be "handicap|selection", and the handicap is compared with
                    // both signs stripped, as in updateFromPlayList.
                    String[] temp1 = title2.split("\\|");
                    String tempHandicap0 = temp1[0].replace("-", "").replace("+", "");
                    int selection2 = Integer.valueOf(temp1[1]);

                    boolean matchFound = false;
                    // The records are scanned linearly for each row, so the cost is rows times
                    // records.
                    for (int j = 0; j < records.size(); j++) {
                        GunQiuMatchs.Record record = records.get(j);

                        // layout.sortOrder holds the row's match id, and submitOrder also sends it
                        // as matchId.
                        if (layout.sortOrder == record.getMatchId()) {
                            matchFound = true;
                            String tempHandicap2 = record.getChandicap().replace("-", "").replace("+", "");

                            // This break leaves only the records loop. matchFound is already true,
                            // so unlike in the PlayList version, the row is still redrawn below.
                            if (StringUtils.isEmpty(tempHandicap2) && (tempHandicap0.equals("-") || tempHandicap0.equals("0") || tempHandicap0.equals("1"))) {
                                // 新盘口为空且原盘口为 -、0、1 时不更新
                                break;
                            }

                            // 让球盘口不一致，理论上则需要更新标题、更新盘口
                            if (!tempHandicap0.equals(tempHandicap2)) {
                                // The title takes the record's raw handicap, and the row is
                                // highlighted even if the odds match.
                                temp1[0] = record.getChandicap();
                                String pipeJoined = GuessUtils.joinWithPipe(temp1);

                                layout.title = pipeJoined;
                                childAt.highlightOdds();

                                // The home label appends the record handicap as it is when it
                                // starts with "-", and otherwise puts "+" in front. For example,
                                // "1" gives subtitle + "+1". The price comes from getHostcOdds.
                                if (selection2 == 0) {
                                    // 主队胜得标题、赔率
                                    layout.label = layout.subtitle + (record.getChandicap().startsWith("-") ? record.getChandicap() : "+" + record.getChandicap());

                                    try {
                                        layout.weight = Double.valueOf(record.getHostcOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                } else {
                                    // The guest label turns a leading "-" into "+", and otherwise
                                    // prefixes "-". For example, "-0.5" becomes code + "+0.5", and
                                    // "0.5" becomes code + "-0.5". The price comes from
                                    // getGuestcOdds.
                                    layout.label = layout.code + (record.getChandicap().startsWith("-") ? record.getChandicap().replace("-", "+") : "-" + record.getChandicap());

                                    try {
                                        layout.weight = Double.valueOf(record.getGuestcOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                }

                                changed = true;
                            } else {
                                // When the handicap is unchanged, only the odds string of the
                                // chosen side is parsed and compared, and an unparseable value
                                // counts as 0.0.
                                if (selection2 == 0) {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record.getHostcOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        try {
                                            layout.weight = currentOd;
                                        } catch (NumberFormatException e) {
                                            layout.weight = 0.0;
                                        }
                                        changed = true;
                                    }
                                } else {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record.getGuestcOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        layout.weight = currentOd;
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }

                    // A match missing from the list blanks the row: its label ends in "--" and its
                    // weight becomes 0.0.
                    if (!matchFound) {
                        // 列表中没有该比赛，则该选项为无效选中项
                        childAt.highlightOdds();

                        // Selection 0 uses the subtitle and every other selection uses the code as
                        // the label base, mirroring the home and guest labels above.
                        if (selection2 == 0) {
                            layout.label = layout.subtitle + "--";
                            layout.weight = 0.0;
                        } else {
                            layout.label = layout.code + "--";
                            layout.weight = 0.0;
                        }

                        // performClick runs the delete-all listener, which asks the close listener
                        // to close with all set to true. The later rows are still processed, and
                        // the toast may be shown once for each missing row.
                        deleteAllView.performClick();
                        ToastUtils.showToast(R.string.match_status_changed);
                        break;
                    }

                    // Only rows whose match was found reach this redraw, because the missing-match
                    // branch leaves the switch first.
                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                case 3:
                    // 大小球
                    String title3 = layout.title;
                    String[] temp3 = title3.split("\\|");
                    // For type 3 the stored handicap is compared exactly, as a string, with
                    // getMlhandicap, with no sign stripping on either side.
                    String tempHandicap3 = temp3[0];
                    int selection3 = Integer.valueOf(temp3[1]);

                    boolean matchFound2 = false;
                    for (int j = 0; j < records.size(); j++) {
                        GunQiuMatchs.Record record2 = records.get(j);

                        if (layout.sortOrder == record2.getMatchId()) {
                            matchFound2 = true;
                            // The record's handicap is used as it is, so "2.5" and "+2.5" count as
                            // different and trigger a title and label update.
                            String tempHandicap4 = record2.getMlhandicap();

                            // The early break again exits only the records loop, so the row is
                            // still redrawn with its old values.
                            if (StringUtils.isEmpty(tempHandicap4) && (tempHandicap3.equals("-") || tempHandicap3.equals("0") || tempHandicap3.equals("1"))) {
                                // 新盘口为空且原盘口为 -、0、1 时不更新
                                break;
                            }

                            // 大小球盘口不一致，理论上则需要更新标题、更新盘口
                            if (!tempHandicap3.equals(tempHandicap4)) {
                                // When the line moved, the title and label take the raw record
                                // value. For example, a record line of "3" gives title "3|0" and
                                // label 高于3 for selection 0.
                                temp3[0] = record2.getMlhandicap();
                                String pipeJoined = GuessUtils.joinWithPipe(temp3);

                                layout.title = pipeJoined;
                                childAt.highlightOdds();

                                if (selection3 == 0) {
                                    layout.label = "高于" + record2.getMlhandicap();

                                    try {
                                        layout.weight = Double.valueOf(record2.getBigmlOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                } else {
                                    layout.label = "低于" + record2.getMlhandicap();

                                    try {
                                        layout.weight = Double.valueOf(record2.getSmallmlOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                }

                                changed = true;
                            } else {
                                if (selection3 == 0) {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record2.getBigmlOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        try {
                                            layout.weight = currentOd;
                                        } catch (NumberFormatException e) {
                                            layout.weight = 0.0;
                                        }
                                        changed = true;
                                    }
                                } else {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record2.getSmallmlOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        try {
                                            layout.weight = currentOd;
                                        } catch (NumberFormatException e) {
                                            layout.weight = 0.0;
                                        }
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }

                    // Same missing-match handling as type 2: the row label ends in "--", the
                    // weight becomes 0.0, all orders are dropped, and a toast is shown.
                    if (!matchFound2) {
                        // 列表中没有该比赛，则该选项为无效选中项
                        childAt.highlightOdds();

                        if (selection3 == 0) {
                            layout.label = layout.subtitle + "--";
                            layout.weight = 0.0;
                        } else {
                            layout.label = layout.code + "--";
                            layout.weight = 0.0;
                        }

                        deleteAllView.performClick();
                        ToastUtils.showToast(R.string.match_status_changed);
                        break;
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                // Type 13 follows the type 2 logic exactly, with the same record getters and the
                // same sign rules for home and guest labels.
                case 13:
                    // 篮球让球
                    String title5 = layout.title;
                    String[] temp5 = title5.split("\\|");
                    String tempHandicap5 = temp5[0].replace("-", "").replace("+", "");
                    int selection5 = Integer.valueOf(temp5[1]);

                    // The flag records whether any record matched the row's sortOrder. Without a
                    // match, the row is blanked and the whole order is dropped.
                    boolean matchFound3 = false;
                    for (int j = 0; j < records.size(); j++) {
                        GunQiuMatchs.Record record4 = records.get(j);

                        if (layout.sortOrder == record4.getMatchId()) {
                            matchFound3 = true;
                            String tempHandicap6 = record4.getChandicap().replace("-", "").replace("+", "");

                            if (StringUtils.isEmpty(tempHandicap6) && (tempHandicap5.equals("-") || tempHandicap5.equals("0") || tempHandicap5.equals("1"))) {
                                // 新盘口为空且原盘口为 -、0、1 时不更新
                                break;
                            }

                            // 让球盘口不一致，理论上则需要更新标题、更新盘口
                            if (!tempHandicap5.equals(tempHandicap6)) {
                                temp5[0] = record4.getChandicap();
                                String pipeJoined = GuessUtils.joinWithPipe(temp5);

                                layout.title = pipeJoined;
                                childAt.highlightOdds();

                                if (selection5 == 0) {
                                    // 主队胜得标题、赔率
                                    layout.label = layout.subtitle + (record4.getChandicap().startsWith("-") ? record4.getChandicap() : "+" + record4.getChandicap());

                                    try {
                                        layout.weight = Double.valueOf(record4.getHostcOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                } else {
                                    layout.label = layout.code + (record4.getChandicap().startsWith("-") ? record4.getChandicap().replace("-", "+") : "-" + record4.getChandicap());

                                    try {
                                        layout.weight = Double.valueOf(record4.getGuestcOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                }

                                changed = true;
                            } else {
                                if (selection5 == 0) {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record4.getHostcOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        try {
                                            layout.weight = currentOd;
                                        } catch (NumberFormatException e) {
                                            layout.weight = 0.0;
                                        }
                                        changed = true;
                                    }
                                } else {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record4.getGuestcOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        layout.weight = currentOd;
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }

                    // A missing match blanks the row and fires delete-all, just as for types 2 and
                    // 3.
                    if (!matchFound3) {
                        // 列表中没有该比赛，则该选项为无效选中项
                        childAt.highlightOdds();

                        if (selection5 == 0) {
                            layout.label = layout.subtitle + "--";
                            layout.weight = 0.0;
                        } else {
                            layout.label = layout.code + "--";
                            layout.weight = 0.0;
                        }

                        deleteAllView.performClick();
                        ToastUtils.showToast(R.string.match_status_changed);
                        break;
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                // Type 14 follows the type 3 logic, with an exact string comparison of
                // getMlhandicap and the big or small odds getters.
                case 14:
                    // 篮球大小分
                    String title7 = layout.title;
                    String[] temp7 = title7.split("\\|");
                    String tempHandicap7 = temp7[0];
                    int selection7 = Integer.valueOf(temp7[1]);

                    // The match lookup here repeats the other cases, including the break that only
                    // ends the records loop.
                    boolean matchFound4 = false;
                    for (int j = 0; j < records.size(); j++) {
                        GunQiuMatchs.Record record5 = records.get(j);

                        if (layout.sortOrder == record5.getMatchId()) {
                            matchFound4 = true;
                            String tempHandicap8 = record5.getMlhandicap();

                            if (StringUtils.isEmpty(tempHandicap8) && (tempHandicap7.equals("-") || tempHandicap7.equals("0") || tempHandicap7.equals("1"))) {
                                // 新盘口为空且原盘口为 -、0、1 时不更新
                                break;
                            }

                            // 大小盘口不一致，理论上则需要更新标题、更新盘口
                            if (!tempHandicap7.equals(tempHandicap8)) {
                                temp7[0] = record5.getMlhandicap();
                                String pipeJoined = GuessUtils.joinWithPipe(temp7);

                                layout.title = pipeJoined;
                                childAt.highlightOdds();

                                if (selection7 == 0) {
                                    layout.label = "高于" + record5.getMlhandicap();

                                    try {
                                        layout.weight = Double.valueOf(record5.getBigmlOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                } else {
                                    layout.label = "低于" + record5.getMlhandicap();

                                    try {
                                        layout.weight = Double.valueOf(record5.getSmallmlOdds());
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                }

                                changed = true;
                            } else {
                                if (selection7 == 0) {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record5.getBigmlOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        try {
                                            layout.weight = currentOd;
                                        } catch (NumberFormatException e) {
                                            layout.weight = 0.0;
                                        }
                                        changed = true;
                                    }
                                } else {
                                    double currentOd;

                                    try {
                                        currentOd = Double.valueOf(record5.getSmallmlOdds());
                                    } catch (NumberFormatException e) {
                                        currentOd = 0.0;
                                    }

                                    if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                        childAt.highlightOdds();
                                        try {
                                            layout.weight = currentOd;
                                        } catch (NumberFormatException e) {
                                            layout.weight = 0.0;
                                        }
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }

                    if (!matchFound4) {
                        // 列表中没有该比赛，则该选项为无效选中项
                        childAt.highlightOdds();

                        if (selection7 == 0) {
                            layout.label = layout.subtitle + "--";
                            layout.weight = 0.0;
                        } else {
                            layout.label = layout.code + "--";
                            layout.weight = 0.0;
                        }

                        deleteAllView.performClick();
                        ToastUtils.showToast(R.string.match_status_changed);
                        break;
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
            }
        }

        // The end of the pass is the same as in updateFromPlayList: submit when nothing moved,
        // otherwise close the dialog and reset changed.
        if (!changed) {
            submitOrder();
        } else {
            progressDialog.dismiss();
            changed = false;
        }
    }

    /**
     * Re-checks rows against a BkPlayList, handling types 13 to 18. Types 13 to 16 follow the
     * handicap logic used above, and types 17 and 18 compare only odds. Unknown types are skipped,
     * and the pass ends with the same submit-or-dismiss step.
     */
    public void updateFromBkPlayList(BkPlayList bkPlayList) {
        int childCount = orderContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            NormalPlaceOrderView childAt = (NormalPlaceOrderView) orderContainer.getChildAt(i);

            childAt.hideRpItem();

            SelectableLinearLayout layout = childAt.getLayout();

            // The cases are keyed on layout.type. Here 13 and 14 read the full-game markets and 15
            // and 16 read the half-game markets of bkPlayList.
            switch (layout.type) {
                case 13:
                    // 让球胜负
                    String title2 = layout.title;
                    String[] temp1 = title2.split("\\|");
                    String tempHandicap0 = temp1[0].replace("-", "").replace("+", "");
                    int selection2 = Integer.valueOf(temp1[1]);
                    // A null market sets the weight to 0.0 and marks the pass changed, so the
                    // order is not submitted during this pass.
                    BkPlayList.BkWholeMatchRangQiu bkWholeMatchRangQiu = bkPlayList.bkWholeMatchRangQiu;

                    if (bkWholeMatchRangQiu == null) {
                        // 让球盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        // Only the first result is used, and its odds string must hold at least
                        // the home and guest prices, separated by a comma.
                        BkPlayList.BkWholeMatchRangQiuBean bkWholeMatchRangQiuBean = bkWholeMatchRangQiu.results.get(0);
                        String tempHandicap2 = bkWholeMatchRangQiuBean.handicap.replace("-", "").replace("+", "");
                        String[] split = bkWholeMatchRangQiuBean.odds.split(",");

                        if (StringUtils.isEmpty(tempHandicap2) && (tempHandicap0.equals("-") || tempHandicap0.equals("0") || tempHandicap0.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 让球盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap0.equals(tempHandicap2)) {
                            temp1[0] = bkWholeMatchRangQiuBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp1);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            if (selection2 == 0) {
                                // 主队胜得标题、赔率
                                if (StringUtils.isEmpty(tempHandicap2)) {
                                    layout.label = layout.subtitle;
                                } else {
                                    // The home label keeps a leading minus and otherwise prefixes
                                    // "+". For example, "-3.5" gives subtitle + "-3.5" and "3.5"
                                    // gives subtitle + "+3.5".
                                    layout.label = layout.subtitle + (bkWholeMatchRangQiuBean.handicap.startsWith("-") ? "-" + tempHandicap2 : "+" + tempHandicap2);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                if (StringUtils.isEmpty(tempHandicap2)) {
                                    layout.label = layout.code;
                                } else {
                                    // The guest label reverses the sign. For example, "-3.5" gives
                                    // code + "+3.5" and "3.5" gives code + "-3.5".
                                    layout.label = layout.code + (bkWholeMatchRangQiuBean.handicap.startsWith("-") ? "+" + tempHandicap2 : "-" + tempHandicap2);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            if (selection2 == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                case 14:
                    // 大小分
                    String title3 = layout.title;
                    String[] temp3 = title3.split("\\|");
                    String tempHandicap3 = temp3[0];
                    int selection3 = Integer.valueOf(temp3[1]);
                    BkPlayList.BkWholeMatchBS bkWholeMatchBS = bkPlayList.bkWholeMatchBS;

                    if (bkWholeMatchBS == null) {
                        // 大小盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        BkPlayList.BkWholeMatchBSBean bkWholeMatchBSBean = bkWholeMatchBS.results.get(0);
                        // Only minus signs are stripped from the new total line before it is
                        // compared with the stored handicap.
                        String tempHandicap4 = bkWholeMatchBSBean.handicap.replace("-", "");
                        String[] split = bkWholeMatchBSBean.odds.split(",");

                        if (StringUtils.isEmpty(tempHandicap4) && (tempHandicap3.equals("-") || tempHandicap3.equals("0") || tempHandicap3.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 大小盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap3.equals(tempHandicap4)) {
                            temp3[0] = bkWholeMatchBSBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp3);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            if (selection3 == 0) {
                                layout.label = "高于" + tempHandicap4;

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                layout.label = "低于" + tempHandicap4;

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            if (selection3 == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                // Type 17 carries no handicap. Only the second field of the title, the selection,
                // is used, so the title still needs a "|" and an integer after it.
                case 17:
                    // 全场 DS 玩法
                    String title1 = layout.title;
                    String[] temp8 = title1.split("\\|");
                    // Selection 0 reads split[0] and any other value reads split[1] of the first
                    // odds entry.
                    int selection4 = Integer.valueOf(temp8[1]);
                    BkPlayList.BkWholeMatchDSResult bkWholeMatchDSResult = bkPlayList.bkWholeMatchDSResult;

                    if (bkWholeMatchDSResult == null) {
                        // 该玩法被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        // If an odds field is unparseable it becomes 0.0, which marks the row
                        // changed whenever its stored odd is non-zero.
                        String[] split = bkWholeMatchDSResult.oddsList.get(0).odds.split(",");

                        if (selection4 == 0) {
                            double currentOdd1;

                            try {
                                currentOdd1 = Double.valueOf(split[0]);
                            } catch (NumberFormatException e) {
                                currentOdd1 = 0.0;
                            }

                            if (Math.abs(childAt.getOdd() - currentOdd1) > 0.000001) {
                                childAt.highlightOdds();
                                try {
                                    layout.weight = currentOdd1;
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                                changed = true;
                            }
                        } else {
                            double currentOdd2;

                            try {
                                currentOdd2 = Double.valueOf(split[1]);
                            } catch (NumberFormatException e) {
                                currentOdd2 = 0.0;
                            }

                            if (Math.abs(childAt.getOdd() - currentOdd2) > 0.000001) {
                                childAt.highlightOdds();
                                try {
                                    layout.weight = currentOdd2;
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                                changed = true;
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                // Type 18 repeats type 17 on the half-game market, and a null market zeroes the
                // weight and marks the pass changed.
                case 18:
                    // 半场 DS 玩法
                    String title6 = layout.title;
                    String[] temp6 = title6.split("\\|");
                    int selection6 = Integer.valueOf(temp6[1]);
                    BkPlayList.BkHalfMatchDSResult bkHalfMatchDSResult = bkPlayList.bkHalfMatchDSResult;

                    if (bkHalfMatchDSResult == null) {
                        // 该玩法被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        String[] split = bkHalfMatchDSResult.oddsList.get(0).odds.split(",");

                        if (selection6 == 0) {
                            double currentOdd1;

                            try {
                                currentOdd1 = Double.valueOf(split[0]);
                            } catch (NumberFormatException e) {
                                currentOdd1 = 0.0;
                            }

                            if (Math.abs(childAt.getOdd() - currentOdd1) > 0.000001) {
                                childAt.highlightOdds();
                                try {
                                    layout.weight = currentOdd1;
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                                changed = true;
                            }
                        } else {
                            double currentOdd2;

                            try {
                                currentOdd2 = Double.valueOf(split[1]);
                            } catch (NumberFormatException e) {
                                currentOdd2 = 0.0;
                            }

                            if (Math.abs(childAt.getOdd() - currentOdd2) > 0.000001) {
                                childAt.highlightOdds();
                                try {
                                    layout.weight = currentOdd2;
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                                changed = true;
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                // Type 15 applies the type 13 handicap logic to bkHalfMatchRangQiu.
                case 15:
                    // 半场让球胜负
                    String title5 = layout.title;
                    String[] temp5 = title5.split("\\|");
                    String tempHandicap5 = temp5[0].replace("-", "").replace("+", "");
                    int selection5 = Integer.valueOf(temp5[1]);
                    BkPlayList.BkHalfMatchRangQiu bkHalfMatchRangQiu = bkPlayList.bkHalfMatchRangQiu;

                    if (bkHalfMatchRangQiu == null) {
                        // 半场让球盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        BkPlayList.BkHalfMatchRangQiuBean bkHalfMatchRangQiuBean = bkHalfMatchRangQiu.results.get(0);
                        // The odds are split before the handicap is read. The order does not
                        // matter, because both come from the same first result.
                        String[] split = bkHalfMatchRangQiuBean.odds.split(",");
                        String tempHandicap6 = bkHalfMatchRangQiuBean.handicap.replace("-", "").replace("+", "");

                        if (StringUtils.isEmpty(tempHandicap6) && (tempHandicap5.equals("-") || tempHandicap5.equals("0") || tempHandicap5.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 半场让球盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap5.equals(tempHandicap6)) {
                            temp5[0] = bkHalfMatchRangQiuBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp5);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            if (selection5 == 0) {
                                // 主队胜得标题、赔率
                                if (StringUtils.isEmpty(tempHandicap6)) {
                                    layout.label = layout.subtitle;
                                } else {
                                    layout.label = layout.subtitle + (bkHalfMatchRangQiuBean.handicap.startsWith("-") ? "-" + tempHandicap6 : "+" + tempHandicap6);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                if (StringUtils.isEmpty(tempHandicap6)) {
                                    layout.label = layout.code;
                                } else {
                                    layout.label = layout.code + (bkHalfMatchRangQiuBean.handicap.startsWith("-") ? "+" + tempHandicap6 : "-" + tempHandicap6);
                                }

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            if (selection5 == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    try {
                                        layout.weight = currentOd;
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    layout.weight = currentOd;
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
                // Type 16 applies the type 14 total-line logic to bkHalfMatchBS.
                case 16:
                    // 半场大小分
                    String title7 = layout.title;
                    String[] temp7 = title7.split("\\|");
                    String tempHandicap7 = temp7[0];
                    int selection7 = Integer.valueOf(temp7[1]);
                    BkPlayList.BkHalfMatchBS bkHalfMatchBS = bkPlayList.bkHalfMatchBS;

                    if (bkHalfMatchBS == null) {
                        // 半场大小盘口被取消，则该选项为无效选中项
                        layout.weight = 0.0;
                        changed = true;
                    } else {
                        BkPlayList.BkHalfMatchBSBean bkHalfMatchBSBean = bkHalfMatchBS.results.get(0);
                        String tempHandicap8 = bkHalfMatchBSBean.handicap.replace("-", "");
                        String[] split = bkHalfMatchBSBean.odds.split(",");

                        if (StringUtils.isEmpty(tempHandicap8) && (tempHandicap7.equals("-") || tempHandicap7.equals("0") || tempHandicap7.equals("1"))) {
                            // 新盘口为空且原盘口为 -、0、1 时不更新
                            break;
                        }

                        // 半场大小盘口不一致，理论上则需要更新标题、更新盘口
                        if (!tempHandicap7.equals(tempHandicap8)) {
                            temp7[0] = bkHalfMatchBSBean.handicap;
                            String pipeJoined = GuessUtils.joinWithPipe(temp7);

                            layout.title = pipeJoined;
                            childAt.highlightOdds();

                            if (selection7 == 0) {
                                layout.label = "高于" + tempHandicap8;

                                try {
                                    layout.weight = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            } else {
                                layout.label = "低于" + tempHandicap8;

                                try {
                                    layout.weight = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    layout.weight = 0.0;
                                }
                            }

                            changed = true;
                        } else {
                            if (selection7 == 0) {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[0]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    try {
                                        layout.weight = currentOd;
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                    changed = true;
                                }
                            } else {
                                double currentOd;

                                try {
                                    currentOd = Double.valueOf(split[1]);
                                } catch (NumberFormatException e) {
                                    currentOd = 0.0;
                                }

                                if (Math.abs(childAt.getOdd() - currentOd) > 0.000001) {
                                    childAt.highlightOdds();
                                    try {
                                        layout.weight = currentOd;
                                    } catch (NumberFormatException e) {
                                        layout.weight = 0.0;
                                    }
                                    changed = true;
                                }
                            }
                        }
                    }

                    childAt.setSurfaceData(layout);
                    childAt.refreshBackedMoney();

                    break;
            }
        }

        // Nothing changed means the stored odds are current, so the order is sent. Otherwise the
        // dialog is closed so the user can review the highlighted rows and confirm again.
        if (!changed) {
            submitOrder();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            changed = false;
        }
    }

    /**
     * Validates the order and sends it. The checks run in order: a stored user, a total stake
     * above 0, a total of at least 10, and a balance covering the total. Each row's stake must
     * then pass the same two thresholds. Each failure shows a message and closes the dialog. On
     * success one JSON order per row is built and posted through MakeOrder, with OrderCallback
     * handling the reply.
     */
    private void submitOrder() {
        // 提交订单：verify the validation of order submission
        User localUser = GuessUtils.getLocalUser();
        // The total is parsed back from the text refreshTotals wrote, so that text must be an
        // integer. For example, rows of 20 and 5 give "25", which passes the total checks, but the
        // row of 5 is rejected in the loop below.
        int backedCoins = Integer.valueOf(totalBackedView.getText().toString());

        // A missing user is checked again, because the update methods can reach this point without
        // going through onConfirmClick.
        if (localUser == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (backedCoins <= 0) {
            ToastUtils.showToast(R.string.no_equal_0);
            progressDialog.dismiss();
        } else if (backedCoins > 0 && backedCoins < 10) {
            ToastUtils.showToast(R.string.no_less_than_10);
            progressDialog.dismiss();
        } else if (GuessUtils.getTotalCoins(localUser) < backedCoins) {
            progressDialog.dismiss();
            showBalanceDialog();
        } else {
            // 可以下注
            try {
                // first clear data
                matchIds.clear();

                // The request body is {"orders":[...]}. Each order holds its own stake, expected
                // return, odds type, optional coupon and a one-element items array.
                JSONObject param = new JSONObject();
                JSONArray orders = new JSONArray();

                // Rows are sent in their on-screen order, which is the key order of the map given
                // to setOrders.
                for (int i = 0; i < orderContainer.getChildCount(); i++) {
                    JSONObject order = new JSONObject();
                    NormalPlaceOrderView childAt = (NormalPlaceOrderView) orderContainer.getChildAt(i);
                    SelectableLinearLayout layout = childAt.getLayout();

                    // groupId is sent as buyCoins. A row of 0 or less stops the whole submission
                    // with please_input_backed_coin, and a row from 1 to 9 stops it with
                    // no_less_than_10.
                    if (layout.groupId <= 0) {
                        ToastUtils.showToast(R.string.please_input_backed_coin);
                        progressDialog.dismiss();
                        return;
                    }

                    if (layout.groupId < 10) {
                        ToastUtils.showToast(R.string.no_less_than_10);
                        progressDialog.dismiss();
                        return;
                    }

                    // The top-level playType is fixed at -1, while the item's playType below
                    // carries layout.type. oddsType takes layout.index.
                    order.put("buyCoins", layout.groupId);
                    order.put("expectReturnCoins", childAt.getPbackedMoney());
                    order.put("playType", -1);
                    order.put("oddsType", layout.index);

                    // 设置红包ID
                    Long selectedId = childAt.selectedId;

                    // A selectedId of -1 means no coupon was chosen for this row, so the couponId
                    // key is left out.
                    if (selectedId != -1) {
                        order.put("couponId", selectedId);
                    }

                    // items is an array nested inside each order. This sheet always puts exactly
                    // one item in it.
                    JSONArray items = new JSONArray();
                    JSONObject item = new JSONObject();

                    // 注意点：这里是二维数组形式
                    int matchId0 = layout.sortOrder;

                    // The id is kept so it can be posted after success. matchIds is cleared at the
                    // start of each build, so a retry does not keep ids from earlier attempts.
                    matchIds.add(matchId0);

                    item.put("matchId", matchId0);
                    item.put("odds", layout.weight);
                    item.put("playType", layout.type);
                    // select sends the row's title, for example "-0.5|0" for a handicap row or "1"
                    // for a type 1 row, together with the odds held in weight.
                    item.put("select", layout.title);

                    items.put(item);
                    order.put("items", items);

                    orders.put(order);
                }

                // The request goes out only after every row has passed, so one bad row sends
                // nothing at all.
                param.put("orders", orders);
                // Success or failure arrives in OrderCallback, which closes the dialog and shows
                // the result.
                ProjectApplication.getServerApi().MakeOrder(param, new OrderCallback());
            } catch (JSONException e) {
                // A JSON build failure only shows build_order_faild.
                ToastUtils.showToast(R.string.build_order_faild);
            }
        }
    }

    /**
     * Shows a two-button dialog built from string resources. Its confirm callback opens
     * GoodsStoreActivity and its cancel callback only closes the dialog. The host context must be
     * an AppCompatActivity, because it supplies the FragmentManager.
     */
    private void showBalanceDialog() {
        final CommonDialog dialog = new CommonDialog()
                .setDialogInfo(ResourceUtil.getString2(R.string.balance_not_enough), ResourceUtil.getString2(R.string.balance_not_enough_please_recharge),
                        null, ResourceUtil.getString2(R.string.cancel), ResourceUtil.getString2(R.string.go_recharge));

        // The listener is set before show, so both buttons are wired when the dialog first
        // appears.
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
        // The tag "balance_not_enough" names the fragment transaction, so each failed check adds a
        // new dialog under that tag.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "balance_not_enough");
    }

    /**
     * A new dialog is made on every call and stored in progressDialog. It is shown when the
     * context is an AppCompatActivity. Not cancelable, so back cannot hide
     * it while a check or request is running.
     */
    private void showProgressDialog() {
        progressDialog = new DefaultProgressDialog();
        progressDialog.setCancelable(false);

        // Contexts that are not AppCompatActivity show no dialog. The field is still set, so later
        // dismiss calls have an object to act on.
        if (context instanceof MatchDetailActivity) {
            progressDialog.show(((MatchDetailActivity) context).getSupportFragmentManager(), "default");
        } else if (context instanceof AppCompatActivity) {
            progressDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "default");
        }
    }

    /**
     * Rebuilds every row from the map and stores the mode and order type used by the confirm
     * click. Each row gets listeners that keep the others in step: focus clears the other
     * selections, delete rebuilds from the reduced map, a stake change refreshes the totals and
     * drops the row's coupon, and a coupon tap queries valid coupons. The order count and totals
     * are refreshed at the end.
     */
    public void setOrders(final HashMap<String, SelectableLinearLayout> orders, boolean multiMode, final int orderType) {
        this.orderType = orderType;
        this.multiMode = multiMode;
        // Old rows and coupon choices are discarded, so calling this again, as removeOrder does,
        // starts from a clean state.
        orderContainer.removeAllViews();
        couponsByView.clear();

        // HashMap key order decides the row order. The key is captured so the delete listener can
        // remove exactly this entry.
        for (final String key : orders.keySet()) {
            final SelectableLinearLayout layout = orders.get(key);
            final NormalPlaceOrderView view = new NormalPlaceOrderView(context);

            // In multi mode the coupon item is hidden, and the update methods hide it on every row
            // too.
            if (multiMode) {
                view.hideRpItem();
            }

            // The row draws from the shared SelectableLinearLayout, and resetBackedMoney sets its
            // stake fields before the first totals are computed.
            view.setSurfaceData(layout);
            view.resetBackedMoney();

            // Only one row is meant to be selected at a time, so focusing one row clears the
            // selection on all the others.
            view.setOnFocausListener(new NormalPlaceOrderView.FocusListener() {
                @Override
                public void onFocus(NormalPlaceOrderView view) {
                    clearOtherSelections(view);
                }
            });

            // Deleting a row removes its key from the caller's map. removeOrder then rebuilds the
            // sheet or closes it.
            view.setOnDeleteListener(new NormalPlaceOrderView.DeleteListener() {
                @Override
                public void onDelete(NormalPlaceOrderView view) {
                    removeOrder(orders, key);
                }
            });

            // Coupons are queried against the stake, so a changed stake refreshes both totals and
            // drops this row from the coupon map that getChoseCoupons reads.
            view.setOnBuyMoneyChangeListener(new NormalPlaceOrderView.BuyMoneyChangeListener() {
                @Override
                public void onMoneyChanged() {
                    refreshTotals();
                    couponsByView.remove(view);
                }
            });

            // A coupon tap needs a logged-in user and a positive stake. Only then is the
            // valid-coupon request sent, with a loading indicator on the row.
            view.setOnSelectRpListener(new NormalPlaceOrderView.SelectRpListener() {
                @Override
                public void onSelectRp() {
                    // Without a user, LoginActivity opens and a toast asks for login, and no
                    // request is made.
                    if (GuessUtils.getLocalUser() == null) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ToastUtils.showToast(R.string.please_login);
                    } else {
                        // A stake of 0 or less only shows please_input_backed_coin.
                        if (view.getTbackedMoney() <= 0) {
                            ToastUtils.showToast(R.string.please_input_backed_coin);
                        } else {
                            // The request carries the coupon ids already chosen on other rows,
                            // plus this row's stake and expected return cast to long.
                            view.setLoadingVisible(true);
                            ProjectApplication.getServerApi().getValidRedPacketListData(getChoseCoupons(),
                                    (long) view.getTbackedMoney(), (long) view.getPbackedMoney(), new NetWorkListener() {
                                        @Override
                                        public void onSucceedString(int requestWhat, String response) {
                                            view.setLoadingVisible(false);
                                            // The response is parsed with Gson into ValidRps, and
                                            // its items replace the adapter's list.
                                            ValidRps data = new Gson().fromJson(response, ValidRps.class);
                                            rpItems.clear();
                                            rpItems.addAll(data.getItems());
                                            // An empty list only shows no_valid_rp and leaves the
                                            // panel closed. Otherwise the panel slides in and the
                                            // list redraws.
                                            if (rpItems.isEmpty()) {
                                                ToastUtils.showToast(R.string.no_valid_rp);
                                            } else {
                                                showRpPanel();
                                                rpAdapter.notifyDataSetChanged();
                                                // A new click listener is set on each query, so a
                                                // tap applies to the row whose query filled the
                                                // list.
                                                rpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> adapterView, View view0, int i, long l) {
                                                        ValidRps.Item item = rpItems.get(i);
                                                        // The chosen coupon id goes on the row. submitOrder
                                                        // later sends it as couponId.
                                                        view.selectedId = item.getCouponId();

                                                        String selectedRpText = null;

                                                        // Type 0 and type 1 coupons get a formatted label
                                                        // with the reward amount. Other types leave the text
                                                        // null.
                                                        switch (item.getType()) {
                                                            case 0:
                                                                // 抵扣红包
                                                                selectedRpText = String.format(ResourceUtil.getString2(R.string.coin_dikou_rp), item.getReward());
                                                                break;
                                                            case 1:
                                                                selectedRpText = String.format(ResourceUtil.getString2(R.string.coin_jiajiang_rp), item.getReward());
                                                                break;
                                                        }

                                                        // The row shows the chosen coupon text in its coupon
                                                        // container.
                                                        view.selectedRpText = selectedRpText;
                                                        view.showRpContainer();

                                                        // Only a real id is recorded, so later queries list
                                                        // it as taken.
                                                        if (view.selectedId != -1) {
                                                            couponsByView.put(view, view.selectedId);
                                                        }

                                                        // The panel slides back out after a choice, and its
                                                        // height collapses when the animation ends.
                                                        hideRpPanel();
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailed(int what, n<String> response, int code, String message) {
                                            // On any failure the loading indicator is cleared and
                                            // the same no_valid_rp message is shown as for an
                                            // empty list.
                                            view.setLoadingVisible(false);
                                            ToastUtils.showToast(R.string.no_valid_rp);
                                        }
                                    });
                        }
                    }
                }
            });

            // Rows are added in key-iteration order, which is also the order used by submitOrder
            // and the update methods.
            orderContainer.addView(view);
        }

        // The count shows the number of entries in the map, which equals the number of rows added.
        orderCount.setText(String.valueOf(orders.size()));
        refreshTotals();
    }

    /**
     * Sums the stake and the expected return of every row, and writes both totals as integer text
     * that submitOrder parses later. For example, rows of 20 (expected 36) and 10 (expected 18)
     * give 30 and 54.
     */
    private void refreshTotals() {
        int totalBacked = 0;
        int totalBacked0 = 0;

        for (int i = 0; i < orderContainer.getChildCount(); i++) {
            NormalPlaceOrderView childAt = (NormalPlaceOrderView) orderContainer.getChildAt(i);

            // getTbackedMoney gives the stake and getPbackedMoney gives the expected return of
            // each row.
            totalBacked += childAt.getTbackedMoney();
            totalBacked0 += childAt.getPbackedMoney();
        }

        totalBackedView.setText(String.valueOf(totalBacked));
        totalPreCoinsView.setText(String.valueOf(totalBacked0));
    }

    /**
     * Removes the key from the caller's map, which also changes that map for the caller. With more
     * than one order left the sheet is rebuilt. Otherwise the listener is asked to close with all
     * set to false. For example, deleting one of three rows rebuilds with two, and deleting one of
     * two requests a close.
     */
    private void removeOrder(HashMap<String, SelectableLinearLayout> orders, String key) {
        orders.remove(key);

        // One order remaining does not rebuild the sheet. The close listener is told instead.
        if (orders.size() > 1) {
            setOrders(orders, multiMode, orderType);
        } else {
            if (closeListener != null) {
                closeListener.onCloseRequested(false);
            }
        }

        // The totals are refreshed over whatever rows remain in the container.
        refreshTotals();
    }

    /**
     * Deselects every row except the one that gained focus, comparing rows by reference.
     */
    private void clearOtherSelections(NormalPlaceOrderView targetView) {
        int childCount = orderContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            NormalPlaceOrderView childAt = (NormalPlaceOrderView) orderContainer.getChildAt(i);

            if (childAt != targetView) {
                childAt.setSelect(false);
            }
        }
    }

    /**
     * Zeroes the stake (groupId) of every order in the given map and resets both total texts to
     * "0". The rows on screen are not redrawn here.
     */
    public void resetBackedMoney(HashMap<String, SelectableLinearLayout> baseOrders) {
        for (String key : baseOrders.keySet()) {
            SelectableLinearLayout layout1 = baseOrders.get(key);
            layout1.groupId = 0;
        }

        // Both totals become "0", so a submit before any stake is re-entered stops at the
        // no_equal_0 check.
        totalBackedView.setText("0");
        totalPreCoinsView.setText("0");
    }

    /**
     * all is true from delete-all and after a successful order, and false from the close icon and
     * from a removal that leaves one order or none.
     */
    public interface OnCloseListener {
        void onCloseRequested(boolean all);
    }

    /**
     * Holds the five text views of one coupon list item, so a recycled view can be refilled
     * without searching the layout again.
     */
    public class RpItemHolder {
        private TextView coinNumView;
        private TextView coinView;
        private TextView rpTypeView;
        private TextView rpRuleView;
        private TextView rpDeclineView;

        public RpItemHolder(View inflate) {
            coinNumView = (TextView) inflate.findViewById(R.id.tv_coin_num);
            coinView = (TextView) inflate.findViewById(R.id.tv_coin);
            rpTypeView = (TextView) inflate.findViewById(R.id.tv_rp_type);
            rpRuleView = (TextView) inflate.findViewById(R.id.tv_rp_rule);
            rpDeclineView = (TextView) inflate.findViewById(R.id.tv_rp_decline);
        }
    }

    /**
     * The adapter reads rpItems directly. The click handler therefore indexes rpItems by position
     * instead of using getItem.
     */
    private class RpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rpItems.size();
        }

        /**
         * Returns null, so callers must use rpItems for the data at a position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses convertView and its tagged holder when one is given. Each call sets the colour,
         * type text, rule text, reward and expiry from the item at that position.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view;
            RpItemHolder holder;

            // A new view is inflated only when there is nothing to recycle, and its holder is
            // stored in the tag for later reuse.
            if (convertView == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.select_rp_item, null);
                holder = new RpItemHolder(view);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RpItemHolder) view.getTag();
            }

            ValidRps.Item item = rpItems.get(i);
            int color;

            // Type 0 uses titleColor and the dikou texts. Type 1 uses the orange colour and the
            // jiajiang texts. The rule text is formatted with item.getLimit().
            switch (item.getType()) {
                case 0:
                    // 抵扣红包
                    color = ResourceUtil.getColor2(R.color.titleColor);
                    holder.rpTypeView.setText(R.string.dikou_rp);
                    holder.rpRuleView.setText(String.format(ResourceUtil.getString2(R.string.dikou_rule), item.getLimit()));

                    break;
                case 1:
                    // 加奖红包
                    color = ResourceUtil.getColor2(R.color.colorOrange_FF9);
                    holder.rpRuleView.setText(String.format(ResourceUtil.getString2(R.string.jiajiang_rule), item.getLimit()));
                    holder.rpTypeView.setText(R.string.jiajiang_rp);

                    break;
                // Unknown types are greyed out, and the rule text is cleared so a recycled view
                // shows no stale rule.
                default:
                    // 未知
                    color = ResourceUtil.getColor2(R.color.colorGray_A2);
                    holder.rpRuleView.setText(null);
                    holder.rpTypeView.setText(R.string.unkonwn_rp);

                    break;
            }

            holder.coinNumView.setTextColor(color);
            holder.coinView.setTextColor(color);
            holder.rpTypeView.setTextColor(color);

            // The reward is shown as a number, and the expiry date is formatted as yyyy-MM-dd
            // inside the date_decline string.
            holder.coinNumView.setText(String.valueOf(item.getReward()));
            holder.rpDeclineView.setText(String.format(ResourceUtil.getString2(R.string.date_decline),
                    GuessUtils.formatDate(item.getExpireAt(), "yyyy-MM-dd")));

            return view;
        }
    }

    /**
     * Sizes the coupon panel to the order panel's current height, moves it off to the right by the
     * panel width, and then slides it back to 0 over 200 ms. Both sizes are read at call time, so
     * the order panel must already be laid out for the slide to cover it.
     */
    private void showRpPanel() {
        final int height = orderPanel.getHeight();
        int width = orderPanel.getWidth();

        // Starting at the full width keeps the panel off-screen before the first animation frame.
        rpPanel.setTranslationX(width);

        ViewGroup.LayoutParams params = rpPanel.getLayoutParams();
        // The panel's height is set to match the order panel, and hideRpPanel sets it back to 0.
        params.height = height;

        rpPanel.setLayoutParams(params);

        // The value animates from the width down to 0, and each frame writes it to translationX.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(width, 0f);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                rpPanel.setTranslationX(animatedValue);
            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());
        // 200 ms with a linear interpolator, the same as in hideRpPanel.
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Slides the coupon panel from 0 to the order panel's width over 200 ms, then collapses its
     * height to 0 so it takes no space.
     */
    private void hideRpPanel() {
        int width = orderPanel.getWidth();
        // The slide starts at 0, so a panel that was never shown still animates outward before it
        // collapses.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, width);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                rpPanel.setTranslationX(animatedValue);
            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.start();
        // The end listener is attached right after start, and it runs when the 200 ms slide
        // finishes.
        valueAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ViewGroup.LayoutParams params = rpPanel.getLayoutParams();
                params.height = 0;
                rpPanel.setLayoutParams(params);
            }
        });
    }

    /**
     * Joins the coupon ids held in couponsByView with commas, in the map's iteration order, and
     * puts no comma before the first id. For example, rows holding 12 and 40 give "12,40".
     */
    private String getChoseCoupons() {
        String s = "";

        // Values are looked up through the keys. Each id that was put in the map appears once for
        // each row holding it.
        for (NormalPlaceOrderView view : couponsByView.keySet()) {
            if ("".equals(s)) {
                s += String.valueOf(couponsByView.get(view));
            } else {
                s += ("," + String.valueOf(couponsByView.get(view)));
            }
        }

        return s;
    }

    /**
     * Returns the stake of the first row. The container must have at least one row.
     */
    public int getSingleBackedCoins() {
        return ((NormalPlaceOrderView) orderContainer.getChildAt(0)).getTbackedMoney();
    }

    /**
     * Sets the stake of the first row only. The totals are not refreshed here unless the row
     * reports the change through its money listener.
     */
    public void setSingleBackedCoins(int coins) {
        ((NormalPlaceOrderView) orderContainer.getChildAt(0)).setTbackedMoney(coins);
    }

    /**
     * The listener receives every close request: from the two buttons, from removeOrder, from a
     * successful order and from delete-all clicks that updateFromRecords triggers.
     */
    public void setOnCloseClickListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Handles the MakeOrder reply. Success closes the dialog and the sheet, refreshes the user,
     * shows a result dialog and posts the submitted match ids. Failure shows the message and, for
     * one error code, offers a recharge.
     */
    private class OrderCallback extends NetWorkListener {
        /**
         * The dialog is dismissed first, then GuessUtils.refreshUserInfo runs, and then close-all
         * is requested before the success dialog appears.
         */
        @Override
        public void onSucceedJSON(int requestWhat, JSONObject response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // User info is refreshed so the coin balance reflects the stake just spent.
            GuessUtils.refreshUserInfo();

            // Passing true asks the listener to clear every order, as the delete-all button does.
            if (closeListener != null) {
                closeListener.onCloseRequested(true);
            }

            final CommonDialog dialog = new CommonDialog()
                    .setDialogInfo(ResourceUtil.getString2(R.string.backed_succeed), ResourceUtil.getString2(R.string.backed_succeed_long),
                            null, ResourceUtil.getString2(R.string.check_guess_record), ResourceUtil.getString2(R.string.go_on_backed));

            // The success dialog is shown only for these three activity types. From any other
            // context it is built but never shown.
            if (context instanceof MatchDetailActivity) {
                dialog.show(((MatchDetailActivity) context).getSupportFragmentManager(), "common");
            } else if (context instanceof GuessMatchsActivity) {
                dialog.show(((GuessMatchsActivity) context).getSupportFragmentManager(), "common");
            } else if (context instanceof BkMatchDetailActivity) {
                dialog.show(((BkMatchDetailActivity) context).getSupportFragmentManager(), "common");
            }

            // onConfirm only closes the dialog, while onCancel closes it and opens
            // GuessRecordActivity.
            dialog.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    context.startActivity(new Intent(context, GuessRecordActivity.class));
                }
            });

            // 发送已下单的比赛ID
            IdList idList = new IdList(matchIds);
            // The IdList carries the match ids of the order just built, so EventBus subscribers
            // can act on the matches that were bet on.
            EventBus.getDefault().post(idList);
        }

        /**
         * The dialog is closed and the last string argument is shown as a toast.
         */
        @Override
        public void onFailed(int requestWhat, n<String> response, int errorCode, String url) {
            progressDialog.dismiss();
            ToastUtils.showToast(url);

            // For this single error code, user info is refreshed and the recharge dialog is
            // offered.
            if (errorCode == 11000001) {
                // 余额不足
                GuessUtils.refreshUserInfo();
                showBalanceDialog();
            }
        }
    }

}
