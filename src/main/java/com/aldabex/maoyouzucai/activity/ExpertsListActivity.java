/*
 * Shows two swipeable pages, one fragment per entry of tabTitles, created once in initViews and
 * served by an inner FragmentStatePagerAdapter that takes its tab labels from the same array.
 * showFirstTab moves the pager to index 0 at once and also sets a flag, so the next onResume moves
 * it to index 0 again and then clears the flag.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.fragment.AllExpertsFagment;
import com.aldabex.maoyouzucai.fragment.ConcernExpertsFragment;

import java.util.ArrayList;

/**
 * Description:专家列表
 */
public class ExpertsListActivity extends ActionBarActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Read by position in getPageTitle, so it needs at least as many entries as fragments; the
     * labels mean "all" and "followed".
     */
    private String[] tabTitles = new String[]{"全部", "关注"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_container);

        // The order of these adds fixes the tab positions: 0 is "all" and 1 is "followed".
        // showFirstTab and onResume rely on index 0 being the first tab.
        fragments.add(new AllExpertsFagment());
        fragments.add(new ConcernExpertsFragment());

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Set by showFirstTab and read by the next onResume, so a request to return to the first tab
     * is applied again once when the activity resumes.
     */
    private boolean resetOnResume = false;

    public void showFirstTab() {
        resetOnResume = true;
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resetOnResume) {
            viewPager.setCurrentItem(0);
        }
        // Cleared every time, so one showFirstTab call gives one reset rather than a reset on
        // every later resume.
        resetOnResume = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_experts_list;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.experts_list));
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    /**
     * Reads fragments and tabTitles from the enclosing activity; getCount follows the fragment
     * list, so a fragment added without a matching title would make getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initViews instead of creating one, so the same
            // fragment object backs a position each time the adapter asks for it.
            return fragments.get(position);
        }
    }
}
