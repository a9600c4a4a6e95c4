/*
 * Hosts three tabbed pages of matches in a ViewPager (by time, by league, and the user's concerned
 * matches) and keeps the concerned-match count in the third tab title current. onCreateView
 * registers for EventBus events, builds the child pages, wires the pager, tabs and filter button,
 * and then calls loadData. loadData reads the local user and, when one exists, asks the server for
 * the concern list. Each successful load refills records, recounts the matches into tabTitles[2],
 * redraws the tabs and asks the third page to refresh. A user-change event reruns loadData, and a
 * concern or unconcern event reruns only the request.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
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
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.PositionHolder;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.event.WidthHolder;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.GuessConcern;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.widget.FilterDialog;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeforeBattleMatchsFragment extends Fragment {
    private View rootView;
    private ViewPager viewPager;
    private MatchPagerAdapter pagerAdapter;
    private User user;
    /**
     * Tab titles indexed by pager position; entry 2 is rewritten with the match count after each
     * successful concern load, and getPageTitle reads it from here.
     */
    private String[] tabTitles = new String[]{"按时间", "按联赛", "我的关注(0)"};
    /**
     * Concerned matches grouped per record as the server returns them; it is cleared and refilled
     * in place, so the list handed out by getRecords stays the same object.
     */
    private ArrayList<GuessConcern.Record> records = new ArrayList<>();
    /**
     * Child pages in tab order; positions 0, 1 and 2 are also hard-coded in the tab listener, the
     * filter button and the concern refresh cast, so this order must stay in step with tabTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_before_battle_matchs_layout, null);
        // The isRegistered check avoids a second register call when the view is created again
        // while the fragment is still registered; onDestroy is the only place it unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Pages must exist before initViews, because the adapter set there takes its page count
        // from fragments.size().
        initFragments();
        initViews();
        return rootView;
    }

    private void initFragments() {
        fragments.add(new AtTimeFragment());
        fragments.add(new AtGroupFragment());
        fragments.add(new AtConcernFragment());
    }

    private void initViews() {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tl_before_tabs);
        ImageView filterBtn = (ImageView) rootView.findViewById(R.id.tl_before_filter);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_before_container);
        // The child fragment manager makes the pages belong to this fragment instead of to the
        // activity.
        pagerAdapter = new MatchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from getPageTitle, so they show tabTitles in position
        // order.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // The concern tab needs a logged-in user
                if (position == 2) {
                    // user is the value cached by the last loadData, not a fresh read; without it
                    // the login screen opens and the pager jumps back to the time page, so the
                    // concern page is not left showing.
                    if (user == null) {
                        getContext().startActivity(new Intent(getActivity(), LoginActivity.class));
                        viewPager.setCurrentItem(0);
                        return;
                    }
                }
            }
        });
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDialog filter = null;
                // setFilter receives 3 on the time page and 4 on the league page; on the concern
                // page filter stays null and no dialog is shown.
                if (viewPager.getCurrentItem() == 0) {
                    filter = new FilterDialog().setFilter(3, null);
                } else if (viewPager.getCurrentItem() == 1) {
                    filter = new FilterDialog().setFilter(4, null);
                }
                if (filter != null) {
                    filter.show(getFragmentManager(), "filter_dialog");
                }
            }
        });
        // The first load comes after the adapter exists, because a successful result calls
        // pagerAdapter.notifyDataSetChanged.
        loadData();
    }

    private void loadData() {
        // Caches the user for the tab listener; with no user no request is sent, and records and
        // the tab title keep their last values.
        user = GuessUtils.getLocalUser();
        if (user != null) {
            ProjectApplication.getServerApi().getGuessListConcernData(new GuessListListener());
        }
    }

    /**
     * A Stub event carries no data here; it rereads the local user and, when logged in, reloads
     * the concern list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(Stub stub) {
        loadData();
    }

    /**
     * The whole concern list is fetched again instead of removing the match locally; the holder's
     * value is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchUnconcerned(PositionHolder holder) {
        ProjectApplication.getServerApi().getGuessListConcernData(new GuessListListener());
    }

    /**
     * Same full reload as for an unconcern, so the tab count follows the server after a match is
     * concerned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchConcerned(WidthHolder holder) {
        ProjectApplication.getServerApi().getGuessListConcernData(new GuessListListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class MatchPagerAdapter extends FragmentPagerAdapter {

        private MatchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the array entry each time, so a new tabTitles[2] appears once
            // notifyDataSetChanged makes the tabs re-read titles.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with this fragment replaces the new one made for it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keeping the returned instance in the list means fragments.get(2) is the page
            // actually on screen, which the concern listener casts and refreshes.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Returns the live list, not a copy; its contents change on each successful concern load.
     */
    public ArrayList<GuessConcern.Record> getRecords() {
        return records;
    }

    private class GuessListListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String result) {
            Gson parser = new Gson();
            // The whole response body is parsed as one GuessConcern whose records each hold a list
            // of matches.
            GuessConcern concern = parser.fromJson(result, GuessConcern.class);
            records.clear();
            records.addAll(concern.getRecords());
            if (records.size() >= 0) {
                // Total number of concerned matches over all dates, shown in the third tab title
                int size = records.size();
                int matchSize = 0;
                // Adds up every record's match list; for example two records with 3 and 2 matches
                // give matchSize 5 and the title 我的关注(5).
                for (int i = 0; i < size; i++) {
                    matchSize += records.get(i).getMatchs().size();
                }
                tabTitles[2] = "我的关注(" + matchSize + ")";
                // Makes the pager re-read page titles, so the tab shows the new count.
                pagerAdapter.notifyDataSetChanged();
            }
            // Exceptions from the cast or from refresh are logged with their message and not
            // rethrown, so the title update above still stands.
            try {
                AtConcernFragment atConcernFragment = (AtConcernFragment) fragments.get(2);
                atConcernFragment.refresh();
            } catch (Exception e) {
                StubLogger.logInfo("dev+BeforeBattleMatchs", e.getMessage());
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String msg) {
            // Only the message is logged; records and the tab title keep their previous values.
            StubLogger.logInfo("dev+BeforeBattle+ConcernListener", msg);
        }
    }

}
