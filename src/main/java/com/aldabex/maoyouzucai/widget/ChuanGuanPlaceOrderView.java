/*
 * Shows one picked selection in the parlay order list with its result label, play type, team
 * subtitle, code and odds, plus a delete button. setSurfaceData keeps a reference to the
 * SelectableLinearLayout it shows. A delete tap passes this view to the OnDeleteListener, which
 * can get the pick back through getLayout. The view removes nothing itself; removal is left to the
 * listener.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;

public class ChuanGuanPlaceOrderView extends FrameLayout implements View.OnClickListener {

    private TextView backedResultView,backedTypeView,leftTeamView,leftRightView,oddsView;
    private FrameLayout deleteView;
    private SelectableLinearLayout selectedLayout;
    private OnDeleteListener deleteListener;

    public ChuanGuanPlaceOrderView(@NonNull Context context) {
        this(context,null);
    }

    public ChuanGuanPlaceOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ChuanGuanPlaceOrderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = View.inflate(context, R.layout.chuanguan_palce_order_item, null);
        deleteView = (FrameLayout) rootView.findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        backedResultView = (TextView) rootView.findViewById(R.id.tv_backed_result);
        backedTypeView = (TextView) rootView.findViewById(R.id.tv_backed_type);
        leftTeamView = (TextView) rootView.findViewById(R.id.tv_left_team);
        leftRightView = (TextView) rootView.findViewById(R.id.tv_left_right);
        oddsView = (TextView) rootView.findViewById(R.id.tv_odds);
        addView(rootView);
    }

    public void setSurfaceData(SelectableLinearLayout selectedLayout) {
        this.selectedLayout = selectedLayout;
        backedResultView.setText(selectedLayout.label);
        // GuessUtils returns a string resource id here, so setText shows that resource's text.
        backedTypeView.setText(GuessUtils.getPlayTypeTitleRes(selectedLayout.type));
        leftTeamView.setText(selectedLayout.subtitle);
        leftRightView.setText(selectedLayout.code);
        // The odds get an @ prefix, so a weight of 1.85 shows as @1.85.
        oddsView.setText("@"+String.valueOf(selectedLayout.weight));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // Without a listener a delete tap does nothing.
                if (deleteListener != null) {
                    deleteListener.onDelete(this);
                }
                break;
        }
    }

    public interface OnDeleteListener{
        void onDelete(ChuanGuanPlaceOrderView  view);
    }

    public void setOnDeleteListener(OnDeleteListener listener){
        this.deleteListener = listener;
    }

    public SelectableLinearLayout getLayout() {
        return this.selectedLayout;
    }
}
