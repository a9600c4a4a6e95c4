/*
 * Shows a bottom sheet that confirms a single-bet order, with a NormalConfirmOrderView built in
 * onCreateView as its whole content. Before the dialog is shown, the caller passes its map of
 * picked items, the mixed flag and a count through setSelectedItems. The map is kept by reference,
 * so clearing it here also empties the caller's picks. onStart pins the window to the bottom at
 * full width with the dialog animation. Later data refreshes pass through setRecords, setPlayList
 * and setBkPlayList straight to the view, and every dismissal asks the view to reset the backed
 * money for the items.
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

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;
import com.aldabex.maoyouzucai.network.models.BkPlayList;
import com.aldabex.maoyouzucai.network.models.GunQiuMatchs;
import com.aldabex.maoyouzucai.network.models.PlayList;

import java.util.HashMap;
import java.util.List;

/**
 * 单注投注确认框
 */
public class BottomNormalOrderDialog extends BaseDialogFragment {

    private NormalConfirmOrderView confirmOrderView;
    // Empty, not null, in a dialog the system restored without its caller's picks.
    private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();
    private boolean isMixed = false;
    private int selectCount;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //设置dialog背景
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));
        //设置dialog 的尺寸和位置，参数根据需要调整
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width makes the window span the screen like a sheet,
        // while its height follows the content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogAnim);
        // The transparent color replaces the gray background set above, so only the view's own
        // background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        confirmOrderView = new NormalConfirmOrderView(getContext());
        // The fields are read once, here, so setSelectedItems has to run before the view is
        // created for the picks to appear.
        confirmOrderView.setOrders(selectedItems, isMixed, selectCount);
        confirmOrderView.setOnCloseClickListener(new NormalConfirmOrderView.OnCloseListener() {
            @Override
            public void onCloseRequested(boolean fromUser) {
                // Only a close the user asked for discards the picks, and because the map belongs
                // to the caller, this also clears the selection outside the dialog.
                if (fromUser) {
                    selectedItems.clear();
                }
                dismiss();
            }
        });
        return confirmOrderView;
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public BottomNormalOrderDialog setSelectedItems(HashMap<String, SelectableLinearLayout> pickedItems, boolean isMixed, int count) {
        this.selectCount = count;
        this.selectedItems = pickedItems;
        this.isMixed = isMixed;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss and uses confirmOrderView, so dismiss should only follow
        // onCreateView; after a user close the map passed here is already empty.
        confirmOrderView.resetBackedMoney(selectedItems);
    }

    /**
     * This and the next two setters forward fresh match data to the view, so they also need
     * onCreateView to have run first.
     */
    public void setRecords(List<GunQiuMatchs.Record> data) {
        confirmOrderView.updateFromRecords(data);
    }

    public void setPlayList(PlayList data) {
        confirmOrderView.updateFromPlayList(data);
    }


    public void setBkPlayList(BkPlayList bkPlayList) {
        confirmOrderView.updateFromBkPlayList(bkPlayList);
    }
}
