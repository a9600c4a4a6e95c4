/*
 * Shows a record screen with three tabs, each backed by its own fragment in fl_container. The tab
 * widget reports clicks to onTabClick, which calls showFragment. showFragment reuses or creates
 * the chosen fragment and hides the others in one transaction. Activity results are also handed to
 * UMShareAPI.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.fragment.BackedHisFragment;
import com.aldabex.maoyouzucai.fragment.NotFinishBackedFragment;
import com.aldabex.maoyouzucai.fragment.RecentBackedFragment;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.widget.NoScrollHorizontal3Tab;
import com.umeng.socialize.UMShareAPI;

public class GuessRecordActivity extends ActionBarActivity implements NoScrollHorizontal3Tab.OnTabClickListener {

    private RecentBackedFragment recentFragment;
    private NotFinishBackedFragment notFinishFragment;
    private BackedHisFragment backedHisFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.guess_record));
    }

    @Override
    protected void initViews() {
        NoScrollHorizontal3Tab tab = (NoScrollHorizontal3Tab) findViewById(R.id.nsh_tab);
        // Titles come from GuessUtils; showFragment handles only positions 0–2, so a tab past the
        // third would hide every fragment and show none.
        tab.setTabs(GuessUtils.getGuessTabTitles());
        tab.setOnTabClickListener(this);
        // Nothing is visible until a fragment is shown, so the first tab is loaded directly
        // instead of waiting for a click.
        showFragment(0);
    }

    /**
     * 切换不同模块的布局
     */
    @Override
    public void onTabClick(int position) {
        showFragment(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guess_record;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    /**
     * Shows the fragment for a tab position, reusing the cached instance or one recovered by tag
     * before creating a new one.
     */
    private void showFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (recentFragment == null) {
            // Tags are the fragment class names, so each class has at most one tagged instance to
            // find after the activity is recreated.
            recentFragment = (RecentBackedFragment) fragmentManager.findFragmentByTag(RecentBackedFragment.class.getName());
        }
        if (notFinishFragment == null) {
            notFinishFragment = (NotFinishBackedFragment) fragmentManager.findFragmentByTag(NotFinishBackedFragment.class.getName());
        }
        if (backedHisFragment == null) {
            backedHisFragment = (BackedHisFragment) fragmentManager.findFragmentByTag(BackedHisFragment.class.getName());
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so after commit only the selected one remains
        // visible.
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (recentFragment == null) {
                    recentFragment = new RecentBackedFragment();
                    transaction.add(R.id.fl_container, recentFragment, RecentBackedFragment.class.getName());
                }
                transaction.show(recentFragment);
                break;
            case 1:
                if (notFinishFragment == null) {
                    notFinishFragment = new NotFinishBackedFragment();
                    transaction.add(R.id.fl_container, notFinishFragment, NotFinishBackedFragment.class.getName());
                }
                transaction.show(notFinishFragment);
                break;
            case 2:
                if (backedHisFragment == null) {
                    backedHisFragment = new BackedHisFragment();
                    transaction.add(R.id.fl_container, backedHisFragment, BackedHisFragment.class.getName());
                }
                transaction.show(backedHisFragment);
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (recentFragment != null) {
            transaction.hide(recentFragment);
        }
        if (notFinishFragment != null) {
            transaction.hide(notFinishFragment);
        }
        if (backedHisFragment != null) {
            transaction.hide(backedHisFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to the Umeng share API, which needs it to finish flows that return
        // through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
