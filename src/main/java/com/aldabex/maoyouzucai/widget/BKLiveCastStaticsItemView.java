/*
 * Renders one row of a basketball stat comparison: a stat name in the middle with the host value
 * and bar on the left and the guest value and bar on the right. setData picks the label string
 * from the record's techType. Types 0 to 2 go to setRatioBars, which expects "made/attempted"
 * strings, and types 3 to 10 go to setCountBars, which expects plain integers. Both paths end by
 * setting progress on the two LiveCastRectView bars.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.network.models.BKLiveCastItem;
import com.aldabex.maoyouzucai.util.GuessUtils;

/**
 * 球赛数据对比
 */
public class BKLiveCastStaticsItemView extends FrameLayout {
    private TextView middleView;

    private TextView leftDataView;
    private TextView rightDataView;

    private TextView leftRateView;
    private TextView rightRateView;

    private LiveCastRectView leftRect;
    private LiveCastRectView rightRect;

    public BKLiveCastStaticsItemView(@NonNull Context context) {
        this(context, null);
    }

    public BKLiveCastStaticsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BKLiveCastStaticsItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this as parent, so the layout's own layout params apply, but not attached.
        // addView below attaches it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bk_live_cast_statics_item, this, false);
        leftDataView = (TextView) rootView.findViewById(R.id.tv_data_left);
        leftRateView = (TextView) rootView.findViewById(R.id.tv_rate_left);

        rightDataView = (TextView) rootView.findViewById(R.id.tv_data_right);
        rightRateView = (TextView) rootView.findViewById(R.id.tv_rate_right);

        middleView = (TextView) rootView.findViewById(R.id.tv_middle);

        leftRect = (LiveCastRectView) rootView.findViewById(R.id.lr_left);
        rightRect = (LiveCastRectView) rootView.findViewById(R.id.lr_right);
        addView(rootView);
    }

    /**
     * Any techType outside 0 to 10 matches no case, so the labels and bars keep whatever they
     * showed before.
     */
    public void setData(BKLiveCastItem.Record record) {
        String host = record.getHost();
        String guest = record.getGuest();
        switch (record.getTechType()) {
            case 0:
                middleView.setText(R.string.goal_in_toulan);
                setRatioBars(host, guest);
                break;
            case 1:
                middleView.setText(R.string.goal_in_three);
                setRatioBars(host, guest);
                break;
            case 2:
                middleView.setText(R.string.goal_in_faqiu);
                setRatioBars(host, guest);
                break;
            case 3:
                middleView.setText(R.string.lanban);
                setCountBars(host, guest);
                break;
            case 4:
                middleView.setText(R.string.zhugong);
                setCountBars(host, guest);
                break;
            case 5:
                middleView.setText(R.string.fangui);
                setCountBars(host, guest);
                break;
            case 6:
                middleView.setText(R.string.qiangduan);
                setCountBars(host, guest);
                break;
            case 7:
                middleView.setText(R.string.mistake);
                setCountBars(host, guest);
                break;
            case 8:
                middleView.setText(R.string.fast_goal);
                setCountBars(host, guest);
                break;
            case 9:
                middleView.setText(R.string.inner_goal);
                setCountBars(host, guest);
                break;
            case 10:
                middleView.setText(R.string.most_extra_goal);
                setCountBars(host, guest);
                break;
        }
    }

    /**
     * Count stats show the raw numbers in the rate views and hide the data views. Host "30" and
     * guest "20" give a total of 50, so the bars are 60.0 and 40.0. If both are 0, the float
     * divisions yield NaN for both bars. Non-integer text makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void setCountBars(String host, String guest) {
        leftDataView.setVisibility(GONE);
        rightDataView.setVisibility(GONE);

        leftRateView.setText(host);
        rightRateView.setText(guest);

        Integer hostInt = Integer.valueOf(host);
        Integer guestInt = Integer.valueOf(guest);
        int total = hostInt + guestInt;
        float hostPercent = hostInt * 100.0F / total;
        float guestPercent = guestInt * 100.0F / total;

        // The left bar gets true and the right bar gets false as the second argument, the same
        // pairing setRatioBars uses.
        leftRect.setProgress(hostPercent, true);
        rightRect.setProgress(guestPercent, false);
    }

    /**
     * 设置百分比的值
     */
    private void setRatioBars(String host, String guest) {
        leftDataView.setVisibility(VISIBLE);
        rightDataView.setVisibility(VISIBLE);

        leftDataView.setText(host);
        rightDataView.setText(guest);

        String[] hostSplit = host.split("/");
        Integer ts = Integer.valueOf(hostSplit[1]);
        String hostPercent;
        if (ts <= 0) {
            hostPercent = "0.0";
        } else {
            double percent = Integer.valueOf(hostSplit[0]) * 100.0 / ts;
            hostPercent = GuessUtils.formatOneDecimal(percent);
        }

        String[] guestSplit = guest.split("/");
        ts = Integer.valueOf(guestSplit[1]);
        String guestPercent;
        if (ts <= 0) {
            guestPercent = "0.0";
        } else {
            double percent = Integer.valueOf(guestSplit[0]) * 100.0 / ts;
            guestPercent = GuessUtils.formatOneDecimal(percent);
        }

        leftRateView.setText(hostPercent + "%");
        rightRateView.setText(guestPercent + "%");

        // The bars are driven by parsing the formatted text back, so each bar matches its
        // one-decimal label exactly. This requires formatOneDecimal to return text Float.valueOf
        // can parse.
        float leftRect = Float.valueOf(hostPercent);
        float rightRect = Float.valueOf(guestPercent);
        this.leftRect.setProgress(leftRect, true);
        this.rightRect.setProgress(rightRect, false);
    }
}
