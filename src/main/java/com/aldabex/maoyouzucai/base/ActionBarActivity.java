/*
 * Wraps every subclass screen in a shared title-bar layout. onCreate inflates activity_action_bar,
 * puts the subclass layout from getLayoutId into its content frame and tints the status bar, then
 * calls initTitleBar and initViews in that order. Subclasses override only the click and tab
 * callbacks they need. titleBar is set only once initTitleBar has run.
 */
package com.aldabex.maoyouzucai.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.widget.TitleBar;
import com.umeng.a.c_2;

/**
 * 带标题栏的页面基类：标题栏在上，getLayoutId 的布局在下。
 * onCreate 中依次调用 initTitleBar、initViews；标题栏的图标和Tab点击回调到本页面，左侧图标默认关闭页面。
 * 页面的显示和离开计入友盟统计。
 */
public abstract class ActionBarActivity extends BaseActivity implements TitleBar.OnIconClickListener, TitleBar.OnTabSelectedListener {

    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_bar);
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.fl_action_bar_content);
        // attachToRoot is true, so the page layout is added to the frame directly and findViewById
        // in initViews can find its views.
        LayoutInflater.from(this).inflate(getLayoutId(), contentContainer, true);
        // 状态栏与标题栏同色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar colour call exists only from Lollipop on. getTitleResId must name a
            // colour resource, since it goes through ContextCompat.getColor.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getTitleResId()));
        }
        // initTitleBar runs first, so initViews can rely on titleBar being set.
        initTitleBar();
        initViews();
    }

    /**
     * 页面内容的布局
     */
    protected abstract int getLayoutId();

    /**
     * 标题栏(状态栏)的颜色资源
     */
    protected abstract int getTitleResId();

    /**
     * 初始化页面内容，在 initTitleBar 之后调用
     */
    protected abstract void initViews();

    /**
     * 子类先调用 super 再用 setupType 选择标题栏类型并设置标题等
     */
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.tb_action_bar_title);
        // Subclasses that call setupType again after super replace this default type.
        titleBar.setupType(this, TitleBar.TYPE_DEFAULT);
        titleBar.setOnIconClickListener(this);
        titleBar.setOnTabSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        c_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.a(this);
    }

    @Override
    public void onLeftIconClick() {
        finish();
    }

    /**
     * Empty by default; subclasses override only the callbacks their title-bar type raises.
     */
    @Override
    public void onRightIconClick() {
    }

    @Override
    public void onRightTextClick() {
    }

    @Override
    public void onTabSelected(int index) {
    }
}
