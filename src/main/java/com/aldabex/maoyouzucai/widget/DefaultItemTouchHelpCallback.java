/*
 * ItemTouchHelper callback that turns drag moves and swipes into adapter-position calls on an
 * ItemTouchCallbackListener. Drag and swipe both start disabled, since the boolean fields default
 * to false, until the setters turn them on. Allowed directions are worked out from the current
 * layout manager each time the helper asks.
 */
package com.aldabex.maoyouzucai.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖拽排序与滑动删除的回调: 移动与滑动交给 ItemTouchCallbackListener 处理,
 * 拖拽和滑动是否可用由 setLongPressDragEnabled / setItemViewSwipeEnabled 决定
 */
public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {

    private ItemTouchCallbackListener listener;
    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;

    public DefaultItemTouchHelpCallback(ItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        this.itemViewSwipeEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    /**
     * 网格中可向四个方向拖拽, 横向滑动删除; 列表中沿列表方向拖拽, 垂直于列表方向滑动删除
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        int swipeFlags;
        // GridLayoutManager is tested first because it extends LinearLayoutManager and would
        // otherwise fall into a linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Horizontal lists drag along the row and swipe vertically.
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else {
            // Vertical lists, and any other layout manager, end up here.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (listener != null) {
            // The listener's answer goes back to ItemTouchHelper, which treats the move as done,
            // and calls onMoved, only when it is true.
            return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION if the adapter changed before the
            // next layout, so the listener may receive -1.
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    /**
     * 条目拖拽和滑动的回调
     */
    public interface ItemTouchCallbackListener {
        /**
         * 条目被滑出
         *
         * @param position 条目位置
         */
        void onItemSwiped(int position);

        /**
         * 条目从 srcPosition 拖到 targetPosition
         *
         * @return 数据是否已随之移动
         */
        boolean onItemMove(int srcPosition, int targetPosition);
    }
}
