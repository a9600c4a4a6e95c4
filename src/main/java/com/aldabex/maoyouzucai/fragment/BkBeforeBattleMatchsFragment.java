/*
 * Hosts three tab pages (by time, by league, my concerns) in a ViewPager linked to a TabLayout,
 * plus a filter button that opens a filter dialog for the first two tabs. When a local user
 * exists, it loads that user's concern list, sums the matches across all records into the third
 * tab's title, and calls refresh on the concern page. The concern data is requested again on a
 * Stub login event and on the same PositionHolder and WidthHolder events that BkAtTimeFragment
 * uses to flip match flags. Choosing the third tab without a user opens LoginActivity and moves
 * back to the first tab.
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
import com.aldabex.maoyouzucai.widget.BkFilterDialog;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BkBeforeBattleMatchsFragment extends Fragment {

    private View rootView;

    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    private ArrayList<GuessConcern.Record> concernRecords = new ArrayList<>();
    /**
     * The order matches pages; ConcernListener rewrites index 2 with the current count.
     */
    private String[] tabTitles = {"按时间","按联赛","我的关注(0)"};

    /**
     * Filled by initPages in a fixed order. instantiateItem may swap in restored fragments, and
     * ConcernListener casts index 2 to BkAtConcernFragment.
     */
    private ArrayList<Fragment> pages = new ArrayList<>();

    /**
     * Read once in loadConcernData, so a login is seen here only after the Stub event reloads it.
     */
    private User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_before_battle_matchs_layout, null);
        // This guard keeps a rebuilt view from registering the same subscriber a second time.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Pages must exist before initViews, because the pager adapter's count and items come from
        // pages.
        initPages();
        initViews();
        return rootView;
    }

    private void initPages(){
        pages.add(new BkAtTimeFragment());
        pages.add(new BkAtGroupFragment());
        pages.add(new BkAtConcernFragment());
    }

    private void initViews(){
        TabLayout tabLayout = rootView.findViewById(R.id.tl_before_tabs);
        ImageView filterView = rootView.findViewById(R.id.tl_before_filter);

        viewPager = rootView.findViewById(R.id.vp_before_container);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener(){
            @Override
            public void onPageSelected(int position) {
                // the concern tab needs a logged-in user
                if (position == 2){
                    if (user == null){
                        getContext().startActivity(new Intent(getActivity(), LoginActivity.class));
                        // Moves back to the first tab so the concern page is not left showing
                        // without a user.
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        });

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BkFilterDialog filterDialog = null;
                // 11: filter by time, 12: filter by league
                if (viewPager.getCurrentItem() == 0){
                   filterDialog = new BkFilterDialog().withFilter(11, null);
                }else if (viewPager.getCurrentItem() == 1){
                    filterDialog = new BkFilterDialog().withFilter(12, null);
                }

                // On the third tab no branch above matches, so no dialog is shown.
                if (filterDialog != null){
                    filterDialog.show(getFragmentManager(), "filter_dialog");
                }
            }
        });

        // Runs last because ConcernListener uses pagerAdapter, which is created above.
        loadConcernData();
    }

    /**
     * With no local user no request is sent, and the third title stays at "我的关注(0)".
     */
    private void loadConcernData(){
        user = GuessUtils.getLocalUser();
        if (user != null){
            ProjectApplication.getServerApi().getBKGuessListConcernData(new ConcernListener());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Stub stub){
        loadConcernData();
    }

    /**
     * Reloads the concern list for every PositionHolder event; unlike loadConcernData, this does
     * not check the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelConcernEvent(PositionHolder holder){
        ProjectApplication.getServerApi().getBKGuessListConcernData(new ConcernListener());
    }

    /**
     * Reloads the concern list for every WidthHolder event, without checking the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddConcernEvent(WidthHolder holder){
        ProjectApplication.getServerApi().getBKGuessListConcernData(new ConcernListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class ConcernListener extends NetWorkListener{
        @Override
        public void onSucceedString(int tag, String response) {
            GuessConcern guessConcern = new Gson().fromJson(response, GuessConcern.class);
            concernRecords.clear();
            concernRecords.addAll(guessConcern.getRecords());

            if (concernRecords.size() >= 0){
                int num = 0;
                // Counts matches, not records. Records holding 2 and 3 matches give a title of
                // "我的关注(5)".
                for (int i=0,size=concernRecords.size();i<size;i++){
                    num += concernRecords.get(i).getMatchs().size();
                }

                tabTitles[2] = "我的关注(" + num + ")";
                // The adapter is notified so the TabLayout reads the page titles again.
                pagerAdapter.notifyDataSetChanged();
            }

            // Any exception from the cast or from refresh is logged with its message and goes no
            // further.
            try {
                BkAtConcernFragment concernFragment = (BkAtConcernFragment) pages.get(2);
                concernFragment.refresh();
            }catch (Exception e){
                StubLogger.logInfo("jdoe+BeforeBattleMatchs", e.getMessage());
            }

        }

        @Override
        public void onFailed(int tag, n<String> response, int responseCode, String exception) {
            StubLogger.logInfo("jdoe+BeforeBattle+ConcernListener", exception);
        }
    }

    /**
     * Returns the field itself, so callers see each later refill by ConcernListener.
     */
    public ArrayList<GuessConcern.Record> getConcernRecords() {
        return concernRecords;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter{

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with this fragment replaces the new one made for it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keeping pages in step means that pages.get(2) in ConcernListener reaches the
            // fragment the pager actually shows.
            pages.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three after initPages, one for each title in tabTitles.
            return pages.size();
        }
    }
}
