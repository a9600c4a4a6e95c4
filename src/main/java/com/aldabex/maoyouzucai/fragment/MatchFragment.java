/*
 * Hosts two parallel sets of four match tabs, each a ViewPager bound to a TabLayout, and shows
 * only one set at a time according to matchType, which changes when a CodeHolder event arrives on
 * the EventBus. Each pager's adapter serves pages from a list filled in onCreateView and swaps
 * restored instances into that list, so the lists refer to the fragments actually attached. Page
 * changes and type changes post a LabeledCount carrying the tab index and, only for the finished
 * and schedule tabs, a date title read from that tab's fragment. getCurrentTitle and
 * getCurrentIndex let other code query whichever set is visible.
 */
package com.aldabex.maoyouzucai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.event.CodeHolder;
import com.aldabex.maoyouzucai.event.LabeledCount;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.umeng.a.c_2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabLayout bkTabLayout;
    private ViewPager bkViewPager;

    private LinearLayout tabContainer;
    private LinearLayout bkTabContainer;

    /**
     * Last title computed by a page listener or by getCurrentTitle; both pagers write to this one
     * field, so it reflects only the most recent computation.
     */
    private String currentTitle;

    /**
     * Page order is fixed by setupPages and setupBkPages: index 0 instant, 1 finished, 2 schedule,
     * 3 ConcernMatchFragment; the index-based casts in the listeners and getCurrentTitle depend on
     * this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Fragment> bkFragments = new ArrayList<>();

    /**
     * SHARE_INDEX_0 means the first set is visible and queried, any other value means the second
     * set; the fragment starts on the first set.
     */
    private int matchType = Constants.SHARE_INDEX_0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance when its view is rebuilt, and
        // EventBus throws if a subscriber that is already registered registers again, hence the
        // check; unregistering is left to onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View root = inflater.inflate(R.layout.fragment_match_layout, null);

        tabContainer = root.findViewById(R.id.ll_tab_container);
        bkTabContainer = root.findViewById(R.id.ll_bk_tab_container);

        tabLayout = root.findViewById(R.id.psts_tab);
        bkTabLayout = root.findViewById(R.id.psts_bk_tab);

        viewPager = root.findViewById(R.id.vp_match_container);
        bkViewPager = root.findViewById(R.id.vp_bk_match_container);

        // Both pagers are built up front and onMatchTypeChanged only toggles visibility, so each
        // set keeps its selected tab across type switches.
        setupPages();
        setupBkPages();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupPages() {
        fragments.add(new InstantMatchFragment());
        fragments.add(new FinishedMatchFragment());
        fragments.add(new PlanedMatchFragment());
        fragments.add(new ConcernMatchFragment());

        // With four pages, a limit of 3 keeps every page instantiated from any position, so the
        // casts in the page listener and getCurrentTitle reach live fragments that still hold
        // their selected date.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new PagerAdapter2(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Positions 1 and 2 post their fragment's date as the title; 0 and 3 post a null title.
        // Separately, c_2.c is called with a key string per position, one for each of the four
        // tabs.
        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    FinishedMatchFragment fragment = (FinishedMatchFragment) fragments.get(position);
                    currentTitle = fragment.getSelectedDate();
                    EventBus.getDefault().post(new LabeledCount(currentTitle, position));
                    c_2.c(getActivity(), "matchs_finished_click_count");
                } else if (position == 2) {
                    PlanedMatchFragment fragment = (PlanedMatchFragment) fragments.get(position);
                    currentTitle = fragment.getCurrentDate();
                    EventBus.getDefault().post(new LabeledCount(currentTitle, position));
                    c_2.c(getActivity(), "matchs_planed_click_count");
                } else {
                    EventBus.getDefault().post(new LabeledCount(null, position));
                }
                if (position == 0)
                    c_2.c(getActivity(), "matchs_instant_click_count");
                else if (position == 3)
                    c_2.c(getActivity(), "matchs_concern_click_count");
            }
        });
    }

    private void setupBkPages() {
        bkFragments.add(new InstantBKMatchFragment());
        bkFragments.add(new FinishedBKMatchFragment());
        bkFragments.add(new PlanedBKMatchFragment());
        bkFragments.add(new ConcernBKMatchFragment());

        bkViewPager.setOffscreenPageLimit(3);
        bkViewPager.setAdapter(new BkPagerAdapter(getChildFragmentManager()));
        bkTabLayout.setupWithViewPager(bkViewPager);
        bkViewPager.setCurrentItem(0);
        // Same title logic as the first pager's listener, but without the c_2.c calls.
        bkViewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    FinishedBKMatchFragment fragment = (FinishedBKMatchFragment) bkFragments.get(position);
                    currentTitle = fragment.getSelectedDate();
                    EventBus.getDefault().post(new LabeledCount(currentTitle, position));
                } else if (position == 2) {
                    PlanedBKMatchFragment fragment = (PlanedBKMatchFragment) bkFragments.get(position);
                    currentTitle = fragment.getCurrentDate();
                    EventBus.getDefault().post(new LabeledCount(currentTitle, position));
                } else {
                    EventBus.getDefault().post(new LabeledCount(null, position));
                }
            }
        });
    }

    /**
     * Reset first so that tabs 0 and 3 return null rather than a title left by an earlier call or
     * listener; e.g. after viewing the finished tab, switching to the instant tab and calling this
     * yields null. The field is updated as a side effect.
     */
    public String getCurrentTitle() {
        // Only the finished and schedule tabs carry a date title.
        currentTitle = null;
        if (matchType == Constants.SHARE_INDEX_0) {
            int currentIndex = viewPager.getCurrentItem();
            if (currentIndex == 1) {
                FinishedMatchFragment fragment = (FinishedMatchFragment) fragments.get(currentIndex);
                currentTitle = fragment.getSelectedDate();
            } else if (currentIndex == 2) {
                PlanedMatchFragment fragment = (PlanedMatchFragment) fragments.get(currentIndex);
                currentTitle = fragment.getCurrentDate();
            }
        } else {
            int currentIndex = bkViewPager.getCurrentItem();
            if (currentIndex == 1) {
                FinishedBKMatchFragment fragment = (FinishedBKMatchFragment) bkFragments.get(currentIndex);
                currentTitle = fragment.getSelectedDate();
            } else if (currentIndex == 2) {
                PlanedBKMatchFragment fragment = (PlanedBKMatchFragment) bkFragments.get(currentIndex);
                currentTitle = fragment.getCurrentDate();
            }
        }

        return currentTitle;
    }

    /**
     * Example: first set on tab 2 returns 2; second set on tab 2 returns 10. The ranges 0..3 and
     * 8..11 do not overlap, so a caller can tell the sets apart from the number alone.
     */
    public int getCurrentIndex() {
        if (matchType == Constants.SHARE_INDEX_0) {
            return viewPager.getCurrentItem();
        }
        // the second pager's indices are reported offset by 8
        return bkViewPager.getCurrentItem() + 8;
    }

    /**
     * Delivered on the main thread, so it can change view visibility directly. After switching, it
     * posts a LabeledCount for the newly visible pager so subscribers see that pager's tab and
     * title; the index posted is the raw pager position, not the offset form returned by
     * getCurrentIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchTypeChanged(CodeHolder holder) {
        matchType = holder.value;
        if (matchType == Constants.SHARE_INDEX_0) {
            tabContainer.setVisibility(View.VISIBLE);
            bkTabContainer.setVisibility(View.GONE);

            viewPager.setVisibility(View.VISIBLE);
            bkViewPager.setVisibility(View.GONE);
            EventBus.getDefault().post(new LabeledCount(getCurrentTitle(), viewPager.getCurrentItem()));
        } else {
            tabContainer.setVisibility(View.GONE);
            bkTabContainer.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            bkViewPager.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new LabeledCount(getCurrentTitle(), bkViewPager.getCurrentItem()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Serves bkFragments by position; titles.length fixes the page count at 4, so the list must
     * hold at least four pages for getItem to succeed.
     */
    private class BkPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{"即时", "完场", "赛程", "关注"};

        private BkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return bkFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with this fragment replaces the new one made for it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            bkFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * Same behaviour as BkPagerAdapter, backed by the fragments list of the first set.
     */
    private class PagerAdapter2 extends FragmentPagerAdapter {

        private String[] titles = new String[]{"即时", "完场", "赛程", "关注"};

        private PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with this fragment replaces the new one made for it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
