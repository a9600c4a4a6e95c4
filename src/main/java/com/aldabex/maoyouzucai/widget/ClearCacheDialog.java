/*
 * Confirmation dialog that fills CommonDialog with a title, a message containing the current cache
 * size, and cancel and confirm buttons. The extra line is left null, so it stays hidden.
 */
package com.aldabex.maoyouzucai.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.CacheUtil;

/**
 * 清除缓存的确认框: 显示当前缓存大小, 取消与确定按钮回调 PosiOrNegativeListener
 */
public class ClearCacheDialog extends CommonDialog {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message;
        // Any exception while measuring the cache switches to the message without a size.
        try {
            message = getString(R.string.widgets_clear_cache_content, CacheUtil.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            message = getString(R.string.widgets_clear_cache_content_unknown);
        }
        setDialogInfo(getString(R.string.widgets_clear_cache_title), message, null,
                getString(R.string.cancel), getString(R.string.confirm));
    }
}
