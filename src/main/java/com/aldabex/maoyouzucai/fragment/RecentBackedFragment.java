/*
 * Hosts two tabbed pages: the day-grouped record list from RecentAtTimeFragment, then
 * RecentAtGroupFragment. The pager adapter pulls each page from the fragments list, and TabLayout
 * takes its tab labels from the adapter's titles.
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

import com.aldabex.maoyouzucai.R;

import java.util.ArrayList;

public class RecentBackedFragment extends Fragment {

    /**
     * Page order here must match the titles array, since getItem and getPageTitle share one
     * position index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        fragments.add(new RecentAtTimeFragment());
        fragments.add(new RecentAtGroupFragment());

        View view = inflater.inflate(R.layout.fragment_recent_backed,null);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tl_recent_backed_tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_recent_backed_content);
        // The child fragment manager keeps the pages nested inside this fragment, not the hosting
        // activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        tabs.setupWithViewPager(viewPager);

        return view;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter{
        /**
         * Its length sets getCount, so the pager asks getItem only for positions 0 and 1.
         */
        String[] titles = {"按时间","按场次"};

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {

            return titles[position];
        }

        @Override public int getCount() {
            return titles.length;
        }

        /**
         * Returns the instance added in onCreateView at this position: 0 is the time list, 1 the
         * group page.
         */
        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
