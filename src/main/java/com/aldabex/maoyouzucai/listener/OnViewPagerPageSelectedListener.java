package com.aldabex.maoyouzucai.listener;

import android.support.v4.view.ViewPager;

/**
 * 只关心页面选中的 ViewPager 监听
 */
public abstract class OnViewPagerPageSelectedListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public abstract void onPageSelected(int position);

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
