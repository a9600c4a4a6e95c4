/*
 * ItemTouchHelper built over a DefaultItemTouchHelpCallback that wraps the given listener. It
 * exposes the callback's drag and swipe switches on the helper itself.
 */
package com.aldabex.maoyouzucai.widget;

/**
 * 使用 DefaultItemTouchHelpCallback 的 ItemTouchHelper, 可开关长按拖拽和滑动删除
 */
public class DefaultItemTouchHelper extends YolandaItemTouchHelper {

    private DefaultItemTouchHelpCallback itemTouchHelpCallback;

    public DefaultItemTouchHelper(DefaultItemTouchHelpCallback.ItemTouchCallbackListener listener) {
        super(new DefaultItemTouchHelpCallback(listener));
        // Keeps a typed reference to the callback handed to super, so the two setters below can
        // reach it.
        itemTouchHelpCallback = (DefaultItemTouchHelpCallback) getCallback();
    }

    /**
     * 是否可以长按拖拽
     */
    public void setLongPressDragEnabled(boolean canDrag) {
        itemTouchHelpCallback.setLongPressDragEnabled(canDrag);
    }

    /**
     * 是否可以滑动删除
     */
    public void setItemViewSwipeEnabled(boolean canSwipe) {
        itemTouchHelpCallback.setItemViewSwipeEnabled(canSwipe);
    }
}
