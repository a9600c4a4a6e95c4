/*
 * Shows a bottom-anchored dialog that fetches the unfinished orders for one match from the server,
 * lists them, and lets the user pick one to share. Call setMatchInfo before showing it, because
 * loadOrders sends matchId and the header shows recordNum. Both values are saved and restored
 * across recreation. onCreateView builds the panel, starts the first load and installs the share
 * button. RecordAdapter reads the shared records list, shareMode and selectedOrderId each time it
 * binds a row, so every change to that state is followed by notifyDataSetChanged. Refresh leaves
 * share mode, reloads and restores the button to its first state.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime;
import com.aldabex.maoyouzucai.network.models.GuessRecordNotFinished;
import com.scwang.smartrefresh.layout.d.c;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class SuspendOrderCountDialog extends BaseDialogFragment {

    private LinearLayout containerLayout;
    private ListView recordListView;
    private StateLayout stateLayout;
    /**
     * Used only to fill the header count text; matchId is the key sent with the order request.
     * Both come from setMatchInfo or from saved state.
     */
    private int recordNum;
    private int matchId;

    /**
     * Cleared and refilled in place on each successful load, so every adapter created by
     * loadOrders reads this same list.
     */
    private List<GuessRecordNotFinished.Record> records = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView shareOrderButton;
    /**
     * Null means no order is selected. Rows compare their own order id against it with equals, so
     * null never matches a row.
     */
    private String selectedOrderId;
    /**
     * True only after the share button is first tapped; refresh sets it back to false. While
     * false, the selection boxes are hidden and row taps are ignored.
     */
    private boolean shareMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restores on recreation. On a first creation the fields keep whatever setMatchInfo
        // stored before the dialog was shown.
        if (savedInstanceState != null) {
            recordNum = savedInstanceState.getInt("recordNum");
            matchId = savedInstanceState.getInt("matchId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("recordNum", recordNum);
        outState.putInt("matchId", matchId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));
        DisplayMetrics dpm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dpm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom edge at full width, with its height taken from the
        // content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogAnim);
        // Runs after the gray background is set, so the window ends up with a transparent
        // background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.suspend_order_count_layout, null);
        containerLayout = (LinearLayout) layout.findViewById(R.id.ll_container);
        ViewGroup.LayoutParams ll_container_layoutParams = containerLayout.getLayoutParams();
        int screenHeight = GuessUtils.getScreenHeight(getContext());
        // Makes the panel the screen height less c.a(96), so part of the outer frame stays
        // uncovered, and a tap there reaches the frame's dismiss listener.
        ll_container_layoutParams.height = screenHeight - c.a(96);
        containerLayout.setLayoutParams(ll_container_layoutParams);

        FrameLayout fl_container = (FrameLayout) layout.findViewById(R.id.fl_container);
        fl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Passing null still makes the panel clickable, so taps inside it are consumed and do not
        // fall through to the frame behind it, which would dismiss the dialog.
        containerLayout.setOnClickListener(null);

        TextView tv_record_num = (TextView) layout.findViewById(R.id.tv_record_num);
        ImageView iv_refresh = (ImageView) layout.findViewById(R.id.iv_refresh);
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        stateLayout = (StateLayout) layout.findViewById(R.id.sl_container);
        recordListView = (ListView) layout.findViewById(R.id.lv_records);
        shareOrderButton = (TextView) layout.findViewById(R.id.tv_share_order);

        // Fills the header format string with the count passed to setMatchInfo.
        tv_record_num.setText(String.format(ResourceUtil.getString2(R.string.guess_record_num_), recordNum));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves share mode before reloading, so the new rows bind without selection
                // boxes. resetShareButton then clears the selection and puts the button back to
                // its entry state.
                shareMode = false;
                loadOrders();
                resetShareButton();
            }
        });

        // loadOrders must run first: it creates the adapter that the share button's listener later
        // notifies.
        loadOrders();
        resetShareButton();

        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside share mode, taps on a row have no effect.
                if (shareMode)
                    // 分享操作模式下
                {
                    GuessRecordNotFinished.Record record = records.get(position);
                    String orderId = record.getOrderId();
                    // Acts as a toggle. With nothing selected, tapping order A selects it. Tapping
                    // A again clears the selection. Tapping B while A is selected moves the
                    // selection to B and rebinds the button to share B.
                    if (!orderId.equals(selectedOrderId)) {
                        // 选中另一个订单
                        selectedOrderId = orderId;
                        adapter.notifyDataSetChanged();
                        shareOrderButton.setBackgroundResource(R.drawable.shape_ff5_big_corners_padding_rec_bg);
                        shareOrderButton.setText(R.string.confirm_share);
                        // The listener captures the tapped row's record, so the button shares
                        // exactly the order that is shown as selected.
                        shareOrderButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GuessUtils.shareOrder((BaseActivity) getActivity(), record);
                            }
                        });
                    }else{
                        // 再次点击已选中的订单, 取消选中
                        selectedOrderId = null;
                        adapter.notifyDataSetChanged();
                        shareOrderButton.setBackgroundResource(R.drawable.shape_d9_big_corners_padding_rec_bg);
                        shareOrderButton.setText(R.string.share_order);
                        // Removing the listener leaves the gray button inert until another row is
                        // picked.
                        shareOrderButton.setOnClickListener(null);
                    }
                }
            }
        });
        return layout;
    }

    /**
     * Puts the button into its entry state: no selection, orange background, share-order text. Its
     * first tap turns on share mode, shows the selection boxes and grays the button, and later
     * taps do nothing until the row-click handler replaces this listener. It does not clear
     * shareMode itself; the refresh handler does that before calling it.
     */
    private void resetShareButton() {
        selectedOrderId = null;
        shareOrderButton.setBackgroundResource(R.drawable.shape_ff5_big_corners_padding_rec_bg);
        shareOrderButton.setText(R.string.share_order);
        shareOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareMode) {
                    shareMode = true;
                    adapter.notifyDataSetChanged();
                    shareOrderButton.setBackgroundResource(R.drawable.shape_d9_big_corners_padding_rec_bg);
                }
            }
        });
    }

    private void loadOrders() {
        // Shows the loading state while the request is in flight.
        stateLayout.a(new LoadingView(getContext()));
        // A new adapter is attached on every load, but it reads the same records list, so only the
        // binding is new.
        adapter = new RecordAdapter();
        recordListView.setAdapter(adapter);
        ProjectApplication.getServerApi().getOrdersInMatch(matchId, new NetWorkListener() {
            @Override
            public void onSucceedString(int code, String s) {
                // Parses the whole response body into the model and replaces the list contents
                // wholesale, so results from an earlier load never mix with new ones.
                GuessRecordNotFinished guessRecordsAtTime = new Gson().fromJson(s, GuessRecordNotFinished.class);
                SuspendOrderCountDialog.this.records.clear();
                SuspendOrderCountDialog.this.records.addAll(guessRecordsAtTime.getRecords());
                // An empty result calls one state method on the layout. Otherwise the layout gets
                // a different state call and the list is redrawn with the new rows.
                if (SuspendOrderCountDialog.this.records.size() <= 0) {
                    stateLayout.b();
                } else {
                    stateLayout.g();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, n<String> response, int errorCode, String errorMsg) {
                // On any failure the dialog shows the error text and closes itself instead of
                // showing an error state.
                ToastUtils.showToast(errorMsg);
                dismiss();
            }
        });
    }

    /**
     * Returns this so that the setup can be chained before the dialog is shown.
     */
    public SuspendOrderCountDialog setMatchInfo(int recordNum, int matchId) {
        this.recordNum = recordNum;
        this.matchId = matchId;
        return this;
    }

    /**
     * Binds one row per entry in records, reading shareMode and selectedOrderId at bind time.
     */
    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GuessRecordNotFinished.Record record = records.get(position);
            OrderRecordHolder holder;
            // Inflates a row and its holder only when there is no recycled view; recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.backed_order_record_4_suspend, null);
                holder = new OrderRecordHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderRecordHolder) convertView.getTag();
            }
            // 订单item顶部的分割view
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams orderContainerParams = (LinearLayout.LayoutParams) holder.orderContainer
                    .getLayoutParams();
            int screenWidth = GuessUtils.getScreenWidth(getContext());
            // Sets the order block's width on every bind to the screen width less c.a(44).
            orderContainerParams.width = screenWidth - c.a(44);
            holder.orderContainer.setLayoutParams(orderContainerParams);
            // Recycled rows still hold the previous record's game views, so they are cleared
            // before new ones are added.
            holder.innerItemContainer.removeAllViews();
            // Play type 12 adds one game view per item and shows the count text from getSelect.
            // Any other play type shows only the first item and hides the count. Each item is cast
            // to the game type.
            if (record.getPlayType() == 12) {
                for (int i = 0; i < record.getItems().size(); i++) {
                    GuessRecodsAtTime.Record.Item.Game game = (GuessRecodsAtTime.Record.Item.Game) record.getItems().get(i);
                    ChuanGuanInnerItemView innerItemView = new ChuanGuanInnerItemView(parent.getContext());
                    innerItemView.setData(game);
                    holder.innerItemContainer.addView(innerItemView);
                    holder.chuanGuanNum.setVisibility(View.VISIBLE);

                }
                holder.chuanGuanNum.setText(record.getSelect());
            } else {
                GuessRecodsAtTime.Record.Item.Game game = (GuessRecodsAtTime.Record.Item.Game) record.getItems().get(0);
                ChuanGuanInnerItemView innerItemView = new ChuanGuanInnerItemView(parent.getContext());
                innerItemView.setData(game);
                holder.innerItemContainer.addView(innerItemView);
                holder.chuanGuanNum.setVisibility(View.GONE);
            }

            holder.backedCoins.setText(record.getBuyCoins() + "");
            // Status 0 shows the expected return and 1 shows the actual return in orange, with the
            // label visible in both cases. For 2 to 5 the label is hidden but keeps its space, and
            // a status string replaces the coin amount. Other values leave both views unchanged.
            switch (record.getStatus()) {
                // 押注完成, 等待中
                // 可能返金
                case 0:
                    holder.getBackText.setVisibility(View.VISIBLE);
                    holder.getBackText.setText(R.string.get_back_maybe);
                    holder.getBackText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    holder.getBackCoins.setVisibility(View.VISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(record.getExpectReturnCoins() + "");
                    break;
                // 订单完成
                // 返金
                case 1:
                    holder.getBackText.setVisibility(View.VISIBLE);
                    holder.getBackText.setText(R.string.get_back);
                    holder.getBackText.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_60));
                    holder.getBackCoins.setVisibility(View.VISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorOrange_FF5));
                    holder.getBackCoins.setText(record.getReturnCoins() + "");
                    break;
                case 2:
                    holder.getBackText.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_failed);
                    break;
                case 3:
                    holder.getBackText.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_zou_pan);
                    break;
                case 4:
                    holder.getBackText.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_status_order_failed);
                    break;

                case 5:
                    holder.getBackText.setVisibility(View.INVISIBLE);
                    holder.getBackCoins.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                    holder.getBackCoins.setText(R.string.order_confirming);
                    break;
                default:
                    break;
            }

            String orderId = record.getOrderId();
            holder.orderIdText.setText(orderId);
            holder.orderDate.setText(GuessUtils.formatDate(record.getTime(), "yyyy-MM-dd HH:mm:ss"));


            // Coupon type 0 shows the first reward text and type 1 the second; both are formatted
            // with getCouponReward. The unused text is made INVISIBLE so it keeps its space, and
            // any other type hides the whole container.
            switch (record.getCouponType()) {
                case 0:
                    holder.rpContainer.setVisibility(View.VISIBLE);
                    holder.rpDikouInfo.setVisibility(View.VISIBLE);
                    holder.rpJiajiangInfo.setVisibility(View.INVISIBLE);
                    holder.rpDikouInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_dikou_),
                            record.getCouponReward()));
                    break;
                case 1:
                    holder.rpContainer.setVisibility(View.VISIBLE);
                    holder.rpDikouInfo.setVisibility(View.INVISIBLE);
                    holder.rpJiajiangInfo.setVisibility(View.VISIBLE);
                    holder.rpJiajiangInfo.setText(String.format(ResourceUtil.getString2(R.string._rp_jiajiang_),
                            record.getCouponReward()));
                    break;
                default:
                    holder.rpContainer.setVisibility(View.GONE);
                    break;
            }
            // The selection box appears only in share mode. The icon is picked separately, so a
            // selection is still drawn correctly when share mode turns on.
            if (shareMode) {
                holder.selectContainer.setVisibility(View.VISIBLE);
            } else {
                holder.selectContainer.setVisibility(View.GONE);
            }
            if (orderId.equals(selectedOrderId)) {
                holder.selectIcon.setImageResource(R.mipmap.suspend_share_selected);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.suspend_share_disselected);
            }
            return convertView;
        }

        /**
         * Caches the row's view lookups once per inflated row, so rebinding a recycled view skips
         * findViewById.
         */
        private class OrderRecordHolder {
            public View topLine;
            private TextView getBackText;
            private View divider;
            private LinearLayout innerItemContainer;
            private TextView chuanGuanNum;
            private TextView backedCoins;
            private TextView getBackCoins;
            private TextView orderIdText;
            private TextView orderDate;
            private TextView orderNum;
            private TextView totalBackedCoins;
            private TextView totalShares;
            private TextView rpDikouInfo;
            private TextView rpJiajiangInfo;
            private LinearLayout rpContainer;
            private RelativeLayout selectContainer;
            private ImageView selectIcon;
            private LinearLayout orderContainer;

            private OrderRecordHolder(View v) {
                topLine = (View) v.findViewById(R.id.v_top_line);
                getBackText = (TextView) v.findViewById(R.id.tv_txt_getback);
                divider = (View) v.findViewById(R.id.v_divider);
                innerItemContainer = (LinearLayout) v.findViewById(R.id.ll_inner_item_container);
                chuanGuanNum = (TextView) v.findViewById(R.id.tv_chuanguan_num);
                backedCoins = (TextView) v.findViewById(R.id.tv_backed_coins);
                getBackCoins = (TextView) v.findViewById(R.id.tv_get_back_coins);
                orderIdText = (TextView) v.findViewById(R.id.tv_order_identifier);
                orderDate = (TextView) v.findViewById(R.id.tv_order_date);
                orderNum = (TextView) v.findViewById(R.id.tv_order_num);
                totalBackedCoins = (TextView) v.findViewById(R.id.tv_total_backed_coins);
                totalShares = (TextView) v.findViewById(R.id.tv_total_shares);
                rpDikouInfo = (TextView) v.findViewById(R.id.tv_rp_dikou_info);
                rpJiajiangInfo = (TextView) v.findViewById(R.id.tv_rp_jiajiang_info);
                rpContainer = (LinearLayout) v.findViewById(R.id.ll_rp_container);
                selectContainer = (RelativeLayout) v.findViewById(R.id.rl_select_container);
                selectIcon = (ImageView) v.findViewById(R.id.iv_select);
                orderContainer = (LinearLayout) v.findViewById(R.id.ll_order_container);
            }
        }
    }
}
