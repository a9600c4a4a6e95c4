/*
 * Shows the courier tracking for an exchanged item. The goods image and the waybill number from
 * the intent appear at once. Then getCourierDetailData is called with the number, and showDetail
 * fills in the company, the state and a timeline of traces from the returned JSON. No request is
 * made without a number. Parse errors and request failures end in the same state-layout call
 * followed by a toast.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.yanzhenjie.a.h.n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换商品的物流详情。
 * 由兑换记录打开, 传入 "iconUrl"(商品图片的完整地址)和 "orderNum"(运单号), 用运单号查询快递:
 * 返回的 data 为 {"com": 承运公司, "nu": 运单号, "state": 状态(0运输中 1已揽收 2疑难件 3已签收 4已退签 5派件中 6已退回),
 * "data": [{"time": 时间, "context": 描述}, ...](最新的在前)}
 */
public class CheckMailDetailActivity extends ActionBarActivity {

    private StateLayout stateLayout;
    /**
     * Rows are rebuilt from scratch on every showDetail.
     */
    private LinearLayout tracesContainer;
    private TextView stateText;
    private TextView companyText;
    private TextView numText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.widgets_mail_detail_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_mail_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        stateLayout = (StateLayout) findViewById(R.id.sl_container);
        tracesContainer = (LinearLayout) findViewById(R.id.ll_traces_container);
        stateText = (TextView) findViewById(R.id.tv_mail_state);
        companyText = (TextView) findViewById(R.id.tv_mail_company);
        numText = (TextView) findViewById(R.id.tv_mail_num);

        String iconUrl = getIntent().getStringExtra("iconUrl");
        String orderNum = getIntent().getStringExtra("orderNum");
        // The same placeholder covers both loading and a failed load.
        Glide.with(getApplicationContext())
                .load(iconUrl)
                .placeholder(R.mipmap.all_alpha_img)
                .error(R.mipmap.all_alpha_img)
                .into((ImageView) findViewById(R.id.iv_goods_icon));
        // A null number is shown as an empty string rather than the text null; a non-empty nu from
        // the server replaces it later.
        numText.setText(getString(R.string.widgets_mail_num, orderNum == null ? "" : orderNum));

        // A missing or empty number skips the request entirely.
        if (orderNum == null || orderNum.isEmpty()) {
            stateLayout.b();
            return;
        }
        stateLayout.a(new LoadingView(this));
        ProjectApplication.getServerApi().getCourierDetailData(orderNum, new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String data) {
                try {
                    // data must be a JSON object string; anything else throws JSONException and
                    // lands in the catch.
                    showDetail(new JSONObject(data));
                } catch (JSONException e) {
                    stateLayout.a();
                    ToastUtils.showToast(R.string.data_exception);
                }
            }

            @Override
            public void onFailed(int what, n<String> response, int status, String message) {
                stateLayout.a();
                ToastUtils.showToast(message);
            }
        });
    }

    private void showDetail(JSONObject detail) {
        String company = detail.optString("com");
        // optString gives an empty string for a missing key, which is shown as a dash instead.
        companyText.setText(getString(R.string.widgets_mail_company, company.isEmpty() ? "-" : company));
        String num = detail.optString("nu");
        // The number from the intent stays unless the server sends a non-empty one.
        if (!num.isEmpty()) {
            numText.setText(getString(R.string.widgets_mail_num, num));
        }
        String[] states = getResources().getStringArray(R.array.widgets_mail_states);
        // A missing or non-numeric state gives -1. The range check turns that, or any index past
        // the end of the string array, into an empty label; for example, 3 picks the fourth entry.
        int state = detail.optInt("state", -1);
        stateText.setText(state >= 0 && state < states.length ? states[state] : "");

        // Cleared first so a repeated response does not stack rows.
        tracesContainer.removeAllViews();
        JSONArray traces = detail.optJSONArray("data");
        // With no trace list, or an empty one, the company and state stay filled but the state
        // layout is switched, and no rows are built.
        if (traces == null || traces.length() == 0) {
            stateLayout.b();
            return;
        }
        stateLayout.g();
        // Null entries are skipped but still count in i. If the first or last entry is null, no
        // row gets that end-of-timeline styling.
        for (int i = 0; i < traces.length(); i++) {
            JSONObject trace = traces.optJSONObject(i);
            if (trace == null) {
                continue;
            }
            View row = View.inflate(this, R.layout.item_check_mail_trace, null);
            TextView contextText = (TextView) row.findViewById(R.id.tv_trace_context);
            contextText.setText(trace.optString("context"));
            ((TextView) row.findViewById(R.id.tv_trace_time)).setText(trace.optString("time"));
            // 时间线: 第一条(最新)没有上方的线并突出显示, 最后一条没有下方的线
            if (i == 0) {
                row.findViewById(R.id.v_trace_line_top).setVisibility(View.INVISIBLE);
                row.findViewById(R.id.v_trace_dot).setBackgroundResource(R.drawable.widgets_trace_dot_latest);
                contextText.setTextColor(ResourceUtil.getColor2(R.color.widgets_accent));
            }
            // A single trace is both first and last, so both of its lines are hidden.
            if (i == traces.length() - 1) {
                row.findViewById(R.id.v_trace_line_bottom).setVisibility(View.INVISIBLE);
            }
            tracesContainer.addView(row);
        }
    }
}
