/*
 * A bottom-anchored, full-width panel with a guess-record row, an activities row, a close button
 * and an outer layout whose click also closes it. Callers pass matchId, dialogHeight and a
 * nullable orderCount through setSuspendData before showing it. onSaveInstanceState and onCreate
 * carry these three values across recreation. onStart sizes the window from dialogHeight.
 * onCreateView uses orderCount to choose what the guess-record row does: with orders, it opens a
 * SuspendOrderCountDialog. With none, it sends a logged-out user to LoginActivity and otherwise
 * shows a no-record toast.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.ActivitiesListActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.umeng.a.c_2;

public class SuspendDetailDialog extends BaseDialogFragment {

    /**
     * Match identifier passed to SuspendOrderCountDialog together with orderCount.
     */
    private int matchId;
    /**
     * Window height in pixels, applied in onStart in place of WRAP_CONTENT.
     */
    private int dialogHeight;
    /**
     * Boxed, so null means no count was given; null and any value of zero or less both take the
     * no-record path.
     */
    private Integer orderCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            matchId = savedInstanceState.getInt("matchId");
            dialogHeight = savedInstanceState.getInt("dialogHeight");
            // The key is written only for a non-null count, so its absence restores null rather
            // than 0.
            if (savedInstanceState.containsKey("orderCount")) {
                orderCount = savedInstanceState.getInt("orderCount");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("matchId", matchId);
        outState.putInt("dialogHeight", dialogHeight);
        if (orderCount != null) {
            outState.putInt("orderCount", orderCount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // This gray background is replaced by the transparent one set at the end of the method.
        window.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorGray_F4)));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The supplied height overrides the WRAP_CONTENT set just above; for example,
        // setSuspendData(id, 600, n) gives a window 600 pixels tall.
        attributes.height = dialogHeight;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.dialogAnimAlpha);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before DialogFragment sets the content view, which
        // happens after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.suspend_detail_dialog_layout, null);
        RelativeLayout outside = (RelativeLayout) view.findViewById(R.id.rl_outside);
        RelativeLayout guessRecord = (RelativeLayout) view.findViewById(R.id.rl_guess_record);
        TextView orderCountText = (TextView) view.findViewById(R.id.tv_order_count);
        LinearLayout activitiesList = (LinearLayout) view.findViewById(R.id.ll_activities_list);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The null test comes first, so the unboxing comparison never runs on null. For example, a
        // null or 0 count hides the badge, while a count of 3 shows "3".
        if (orderCount == null || orderCount <= 0) {
            // INVISIBLE keeps the badge's layout space, so the row does not shift when the count
            // is hidden.
            orderCountText.setVisibility(View.INVISIBLE);
            guessRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is checked at click time, so a login finished after the dialog
                    // opened is taken into account.
                    if (GuessUtils.getLocalUser() == null) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        ToastUtils.showToast(R.string.no_record);
                        c_2.c(getActivity(), "matchs_detail_suspend_record_click_count");
                    }
                }
            });
        } else {
            orderCountText.setVisibility(View.VISIBLE);
            orderCountText.setText(String.valueOf(orderCount));
            guessRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order dialog is shown before this one is dismissed and gets the count
                    // and match id stored in this dialog's fields.
                    new SuspendOrderCountDialog().setMatchInfo(orderCount, matchId)
                            .show(getActivity().getSupportFragmentManager(), "suspend_orders");
                    dismiss();
                    c_2.c(getActivity(), "matchs_detail_suspend_record_click_count");
                }
            });
        }

        activitiesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activities list opens first and this panel closes afterwards.
                startActivity(new Intent(getContext(), ActivitiesListActivity.class));
                dismiss();
                c_2.c(getActivity(), "matchs_detail_suspend_activities_click_count");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Returns this so the call can be chained into show(); these values must be set before onStart
     * and onCreateView read them.
     */
    public SuspendDetailDialog setSuspendData(int matchId, int dialogHeight, Integer orderCount) {
        this.matchId = matchId;
        this.dialogHeight = dialogHeight;
        this.orderCount = orderCount;
        return this;
    }
}
