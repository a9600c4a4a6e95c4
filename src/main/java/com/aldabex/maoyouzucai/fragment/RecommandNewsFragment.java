/*
 * Shows a news feed topped by a header with an auto-playing banner, a recommended-match count and
 * two featured matches, followed by news rows drawn with either a one-picture or a three-picture
 * layout. onCreateView wires the views and starts a full load, which fills the banners, match
 * views and news list and then schedules a match-only refresh every 60 seconds on the shared
 * handler. Pull-down refresh repeats the full load, and load-more appends further pages through
 * CommonNewsListener. onResume restarts the refresh chain, onPause cancels it, and onDestroy drops
 * the handler so later callbacks stop scheduling.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BannerDetailActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.CommonNews;
import com.aldabex.maoyouzucai.network.models.RecommandData;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.AutoViewPager;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.RecommandMatchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.umeng.a.c_2;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the banner click callback so that a pager position can be mapped straight onto the
 * banners list.
 */
public class RecommandNewsFragment extends Fragment implements AutoViewPager.BannerItemClickListener {

    private SmartRefreshLayout refreshLayout;

    private StateLayout stateLayout;

    private ListView newsListView;

    /**
     * Kept in the same order as the image URL array handed to bannerPager, so a clicked banner
     * position indexes this list directly.
     */
    private ArrayList<RecommandData.Banner> banners = new ArrayList<>();

    private AutoViewPager bannerPager;

    private TextView totalMatchCountText;

    private RecommandMatchView leftMatchView;

    private RecommandMatchView rightMatchView;

    /**
     * Backing list for NewsAdapter and the item click handler: replaced on each full load and
     * appended to by load-more.
     */
    private List<RecommandData.NewsBean> news = new ArrayList<>();

    private NewsAdapter newsAdapter;

    /**
     * Posts the delayed refresh runnables; set to null in onDestroy, and every scheduling site
     * checks for null so nothing is queued after that.
     */
    private Handler handler = new Handler();


    /**
     * Caches the view lookups for the single-cover row layout; stored as the row view's tag so a
     * recycled row skips findViewById.
     */
    private class OnePicHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView authorView;
        private TextView readCountView;

        private OnePicHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_title);
            authorView = (TextView) v.findViewById(R.id.tv_author);
            readCountView = (TextView) v.findViewById(R.id.tv_read_num);
            coverView = (ImageView) v.findViewById(R.id.iv_cover);
        }
    }

    /**
     * Same caching for the multi-cover row layout, which also holds the container that is hidden
     * when there are no covers.
     */
    private class ThreePicHolder {
        private TextView titleView;
        private TextView authorView;
        private TextView readCountView;
        private ImageView cover1View;
        private ImageView cover2View;
        private ImageView cover3View;
        private LinearLayout coversContainer;

        private ThreePicHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_title);
            authorView = (TextView) v.findViewById(R.id.tv_author);
            readCountView = (TextView) v.findViewById(R.id.tv_read_num);
            cover1View = (ImageView) v.findViewById(R.id.iv_cover1);
            cover2View = (ImageView) v.findViewById(R.id.iv_cover2);
            cover3View = (ImageView) v.findViewById(R.id.iv_cover3);
            coversContainer = (LinearLayout) v.findViewById(R.id.ll_covers_container);
        }
    }

    /**
     * Chooses between two row layouts per item and colours each title by whether that item id has
     * been opened before.
     */
    private class NewsAdapter extends BaseAdapter {

        private int singlePicType = 0;

        private int multiPicType = 1;

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            RecommandData.NewsBean newsBean = news.get(position);
            List<String> covers = newsBean.getCovers();
            // A list with 1 or 2 covers gets the single-picture row, which shows only the first
            // cover; 0 or 3 or more covers get the three-picture row. Example: 2 covers gives type
            // 0 and the second cover is not shown.
            if (covers.size() == 1 || covers.size() == 2) {
                return singlePicType;
            }

            return multiPicType;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RecommandData.NewsBean newsBean = news.get(i);
            // Read state is stored in preferences under the news id as a string; the item click
            // handler writes true there.
            boolean read = GuessUtils.getReadNewsPrefs().getBoolean(String.valueOf(newsBean.getId()), false);
            OnePicHolder onePicHolder = null;
            ThreePicHolder threePicHolder = null;
            List<String> covers = newsBean.getCovers();

            // Because getViewTypeCount and getItemViewType tell ListView about both layouts, a
            // recycled convertView always has the layout of this row's type, so the tag cast below
            // matches.
            if (convertView == null) {
                if (getItemViewType(i) == singlePicType) {
                    convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_news_item_1pic, null);
                    onePicHolder = new OnePicHolder(convertView);
                    convertView.setTag(onePicHolder);
                } else {
                    convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_news_item_3pic, null);
                    threePicHolder = new ThreePicHolder(convertView);
                    convertView.setTag(threePicHolder);
                }
            } else {
                if (getItemViewType(i) == singlePicType) {
                    onePicHolder = (OnePicHolder) convertView.getTag();
                } else {
                    threePicHolder = (ThreePicHolder) convertView.getTag();
                }
            }

            if (getItemViewType(i) == singlePicType) {
                Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(0))).placeholder(R.mipmap.all_alpha_img).into(onePicHolder.coverView);
                onePicHolder.titleView.setText(newsBean.getTitle());
                onePicHolder.authorView.setText(newsBean.getAuthorName());
                onePicHolder.readCountView.setText(String.valueOf(newsBean.getReadCount()));

                // Both branches set a colour because a recycled row keeps whatever colour its
                // previous item had.
                if (read) {
                    onePicHolder.titleView.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                } else {
                    onePicHolder.titleView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                }
            } else {
                // This branch is reached only for 0 or 3 or more covers, so a non-empty list here
                // has at least three entries for indices 0 to 2. Example: 4 covers shows the first
                // three.
                if (covers.isEmpty()) {
                    threePicHolder.coversContainer.setVisibility(View.GONE);
                } else {
                    threePicHolder.coversContainer.setVisibility(View.VISIBLE);
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(0))).placeholder(R.mipmap.all_alpha_img).into(threePicHolder.cover1View);
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(1))).placeholder(R.mipmap.all_alpha_img).into(threePicHolder.cover2View);
                    Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(covers.get(2))).placeholder(R.mipmap.all_alpha_img).into(threePicHolder.cover3View);
                }
                threePicHolder.titleView.setText(newsBean.getTitle());
                threePicHolder.authorView.setText(newsBean.getAuthorName());
                threePicHolder.readCountView.setText(String.valueOf(newsBean.getReadCount()));

                if (read) {
                    threePicHolder.titleView.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                } else {
                    threePicHolder.titleView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_32));
                }
            }
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any pending refresh runnables and nulls the handler, so a response that arrives
        // later cannot post a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Handles a full load, either the first one or a pull-down refresh: replaces the banners,
     * match views and news, then starts the 60-second refresh chain.
     */
    private class RecommendLoadListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.g(200);
            stateLayout.g();

            // Parses the whole payload with Gson; banners, match data and news all come from this
            // single response.
            RecommandData data = new com.google.gson.Gson().fromJson(result, RecommandData.class);

            // The banner list is rebuilt before the URL array, so index i of imageUrls and of
            // banners refer to the same banner.
            banners.clear();
            banners.addAll(data.getBanners());
            String[] imageUrls = new String[banners.size()];
            for (int i = 0; i < banners.size(); i ++) {
                imageUrls[i] = banners.get(i).getImg();
            }

            bannerPager.stopAutoPlay();
            bannerPager.setImages(imageUrls);

            updateMatchViews(data);

            // Replaces the list instead of appending, so pages added earlier by load-more are
            // dropped on a full load.
            news.clear();
            news.addAll(data.getNews());
            newsAdapter.notifyDataSetChanged();

            // Schedules a match-only refresh in 60 * 1000 = 60000 ms, unless onDestroy has already
            // cleared the handler.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().getNewsRecommandData(new RecommendRefreshListener());
                    }
                }, 60 * 1000);
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int errorCode, String errorMessage) {
            refreshLayout.g(200);
            ToastUtils.showToast(errorMessage);
            stateLayout.a();
        }
    }

    /**
     * Handles load-more pages by appending their items to the news list.
     */
    private class CommonNewsListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String result) {
            refreshLayout.h(200);

            CommonNews commonNews = new com.google.gson.Gson().fromJson(result, CommonNews.class);
            List<RecommandData.NewsBean> items = commonNews.getItems();
            // An empty page shows a "no more data" toast, yet the empty list is still appended and
            // the adapter notified, which leaves the rows unchanged.
            if (items.isEmpty()) {
                ToastUtils.showToast(ResourceUtil.getString2(R.string.no_more_data));
            }

            news.addAll(items);
            newsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int errorCode, String errorMessage) {
            refreshLayout.h(200);
            ToastUtils.showToast(errorMessage);
        }
    }

    /**
     * Periodic refresh: updates only the match header and then schedules itself again after 60
     * seconds, leaving banners and news untouched.
     */
    private class RecommendRefreshListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String result) {

            RecommandData data = new com.google.gson.Gson().fromJson(result, RecommandData.class);

            updateMatchViews(data);

            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().getNewsRecommandData(new RecommendRefreshListener());
                    }
                }, 60 * 1000);
            }
        }

        /**
         * Nothing is rescheduled on failure, so the chain stops until the next onResume or full
         * load starts it again.
         */
        @Override
        public void onFailed(int what, n<String> response, int errorCode, String errorMessage) {
        }
    }

    /**
     * Fills the total count text and the two match slots. A null or empty match list clears both
     * slots, one match fills only the left slot, and two or more show the first two while the rest
     * are ignored.
     */
    private void updateMatchViews(RecommandData data) {
        totalMatchCountText.setText(String.format(ResourceUtil.getString2(R.string.total_recom_guess_matchs), data.getMatchCount()));
        List<RecommandData.CarouselMatch> carouselMatches = data.getCarouselMatches();
        if (carouselMatches == null || carouselMatches.isEmpty()) {
            leftMatchView.setData(null);
            rightMatchView.setData(null);
        } else if (carouselMatches.size() == 1) {
            leftMatchView.setData(carouselMatches.get(0));
            rightMatchView.setData(null);
        } else {
            leftMatchView.setData(carouselMatches.get(0));
            rightMatchView.setData(carouselMatches.get(1));
        }
    }

    private void loadRecommandData() {
        // Hands a new LoadingView to the state layout before the first request goes out.
        stateLayout.a(new LoadingView((getContext())));
        ProjectApplication.getServerApi().getNewsRecommandData(new RecommendLoadListener());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All header views, the adapter and the listeners are assigned in this method before
        // loadRecommandData starts the request, since the response listeners dereference them.
        View v = View.inflate(getContext(), R.layout.fragment_recommand_news, null);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) v.findViewById(R.id.sl_container);
        newsListView = (ListView) v.findViewById(R.id.lv_news_list);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.recommand_header, null);
        bannerPager = (AutoViewPager) headerView.findViewById(R.id.avp_img_news);
        totalMatchCountText = (TextView) headerView.findViewById(R.id.tv_total_recom_matchs);
        leftMatchView = (RecommandMatchView) headerView.findViewById(R.id.rmv_left_match);
        rightMatchView = (RecommandMatchView) headerView.findViewById(R.id.rmv_right_match);

        headerView.findViewById(R.id.tv_all_matchs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), GuessMatchsActivity.class));
                c_2.c(getActivity(), "news_more_match_click_count");
            }
        });

        float screenWidth = GuessUtils.getScreenWidth(getContext());
        // Keeps the banner at a 750:280 ratio of the screen width. Example: a width of 1080 gives
        // 1080 / 750 * 280 = 403.2, truncated to 403.
        int bannerHeight =  (int) (1.0F * screenWidth / 750 * 280);
        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        params.height = bannerHeight;
        bannerPager.setLayoutParams(params);
        bannerPager.setOnBannerItemClickListener(this);

        // The header is added only when isVestApp is false; the item click handler relies on this
        // to know whether list positions are shifted by one.
        if (!GuessUtils.isVestApp()) {
            newsListView.addHeaderView(headerView);
        }

        newsAdapter = new NewsAdapter();
        newsListView.setAdapter(newsAdapter);

        loadRecommandData();
        initRefreshListeners();
        setItemClickListener();

        return v;
    }

    private void setItemClickListener() {
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView positions include the header row when it is present, so they are
                // converted to indices in news before lookup.
                List<RecommandData.NewsBean> newsBeans = news;
                RecommandData.NewsBean newsBean = null;
                if (GuessUtils.isVestApp()) {
                    newsBean = newsBeans.get(i);
                } else {
                    // position 0 is the header view
                    if (i < 1) {
                        return;
                    }
                    newsBean = newsBeans.get(i - 1);
                }
                int id = newsBean.getId();
                String title = newsBean.getTitle();
                Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                intent.putExtra("url", ApiEndpoints.getInformationDetailsUrl() + id);
                intent.putExtra("title", title);
                getActivity().startActivity(intent);
                // Marks the item read after starting the detail screen; when the user comes back,
                // onResume's notifyDataSetChanged repaints the title gray.
                GuessUtils.getReadNewsPrefs().edit().putBoolean(String.valueOf(id), true).apply();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so titles opened while the fragment was paused show their read colour.
        newsAdapter.notifyDataSetChanged();
        // onPause removed the pending delayed refresh, so an immediate refresh is posted to
        // restart the 60-second chain.
        if (handler != null) {
            // 重新回到页面，添加消息刷新
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProjectApplication.getServerApi().getNewsRecommandData(new RecommendRefreshListener());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending refresh runnables but keeps the handler non-null so onResume can post
        // again.
        if (handler != null) {
            // 清除消息
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initRefreshListeners() {
        // Pull-down runs the full load, which replaces banners and news and also schedules a
        // refresh.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(h refreshlayout) {
                ProjectApplication.getServerApi().getNewsRecommandData(new RecommendLoadListener());
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshlayout) {
                // Passes the current number of loaded news items along with the request; each
                // response is appended to the list.
                ProjectApplication.getServerApi().getCommonNewsData(2, null, news.size(), 1, new CommonNewsListener());
            }
        });
    }

    @Override
    public void onBannerItemClick(int position) {
        // The position indexes banners directly, which works because the pager's images were built
        // from this list in the same order.
        RecommandData.Banner banner = banners.get(position);
        String link = banner.getUrl();
        GuessUtils.openNotificationTarget(false, banner.getTitle(), link, null, getActivity());
    }
}
