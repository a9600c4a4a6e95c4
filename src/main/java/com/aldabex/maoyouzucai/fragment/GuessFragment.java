/*
 * Builds the guessing home tab: one request returns a page model whose banner images, winner
 * marquee, hot and bk match carousels, six recommended goods and bounty count fill the views bound
 * in initViews. A full load through HomeGuessLoadListener runs when the view is created, on
 * pull-to-refresh and on three EventBus events, and rebuilds every section, including both pager
 * adapters. A lighter poll through HomeGuessRefreshListener re-reads only the two match lists and
 * the bounty count. Polling starts in onResume, repeats 60 000 ms after each successful poll
 * through the shared Handler, and is cancelled by onPause and onDestroy. The adapters draw their
 * pages straight from the shared lists, so a list must be refilled before its adapter is notified
 * or replaced.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.event.Placeholder;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.activity.BonusCenterActivity;
import com.aldabex.maoyouzucai.activity.EntertainmentActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.activity.RankingListActivity;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Bonuses;
import com.aldabex.maoyouzucai.network.models.HomeGuessPage;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.widget.AutoViewPager;
import com.aldabex.maoyouzucai.widget.CaiQiuIconView;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.MarqueenView;
import com.aldabex.maoyouzucai.widget.RecommandIconView;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.umeng.a.c_2;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.Gson;

/**
 * Serves as the click listener for the section links and as the banner's item listener: onClick
 * dispatches by view id, and onBannerItemClick dispatches by image index.
 */
public class GuessFragment extends Fragment implements View.OnClickListener, AutoViewPager.BannerItemClickListener {

    private AutoViewPager bannerPager;
    private MarqueenView winInfoMarquee;
    private TextView totalMatchsText;
    private ViewPager hotMatchPager;
    private ImageView hotDot1;
    private ImageView hotDot2;
    private ImageView hotDot3;

    private TextView bkTotalMatchsText;
    private ImageView bkDot1;
    private ImageView bkDot2;
    private ImageView bkDot3;
    private ViewPager bkMatchPager;
    private ImageView goodsLeftIcon;
    private TextView goodsLeftName;
    private TextView goodsLeftPrice;
    private ImageView goodsMiddleIcon;
    private TextView goodsMiddleName;
    private TextView goodsMiddlePrice;
    private ImageView goodsRightIcon;
    private TextView goodsRightName;
    private TextView goodsRightPrice;
    private ImageView botGoodsLeftIcon;
    private TextView botGoodsLeftName;
    private TextView botGoodsLeftPrice;
    private ImageView botGoodsMiddleIcon;
    private TextView botGoodsMiddleName;
    private TextView botGoodsMiddlePrice;
    private ImageView botGoodsRightIcon;
    private TextView botGoodsRightName;
    private TextView botGoodsRightPrice;
    private TextView entertainCountText;
    /**
     * Set by the cast in onCreateView, so the fragment must be attached to a HomePageActivity or
     * that cast throws ClassCastException; onGoodsClicked passes it on to
     * GuessUtils.exchangeGoods.
     */
    private HomePageActivity homePageActivity;
    /**
     * Kept in the same order as the URL array handed to the banner, so a banner index from
     * onBannerItemClick maps straight to its entry here.
     */
    private List<HomeGuessPage.CarouselImg> carouselImgs = new ArrayList<>();
    private List<HomeGuessPage.WinInfo> winInfos = new ArrayList<>();
    /**
     * Recommended goods: slot i of the two rows (top left, middle, right, then bottom left,
     * middle, right) shows and exchanges goodsItems.get(i), for i from 0 to 5.
     */
    private List<Bonuses.GoodsItem> goodsItems = new ArrayList<>();
    /**
     * Read by the two pager adapters on every getCount and instantiateItem call, so clearing a
     * list empties its pager at the next notify or adapter swap.
     */
    private List<HomeGuessPage.CarouselMatch> carouselMatchs = new ArrayList<>();
    private List<HomeGuessPage.CarouselMatch> bkCarouselMatchs = new ArrayList<>();
    /**
     * Time in ms of the last goods click that passed the gate; it starts at 0, so the first click
     * always clears the 1000 ms gap in onGoodsClicked.
     */
    private long lastClickTime;
    private h refreshLayout;
    /**
     * Both adapters stay null until the first full load succeeds, which is why the poll listener
     * checks for null before notifying.
     */
    private MatchPagerAdapter hotMatchAdapter;
    private BkMatchPagerAdapter bkMatchAdapter;
    /**
     * Runs the polling Runnables on the looper of the thread that created the fragment; onDestroy
     * sets it to null, and every scheduling site checks for that before use.
     */
    private Handler handler = new Handler();
    /**
     * Set to true when onResume or a successful full load queues a poll, and back to false only in
     * onPause; it stops onResume from starting a second chain and tells a successful poll that it
     * may queue the next one.
     */
    private boolean refreshScheduled;
    private LinearLayout leftItemLayout;
    private LinearLayout middleItemLayout;
    private LinearLayout rightItemLayout;
    private LinearLayout botLeftItemLayout;
    private LinearLayout botMiddleItemLayout;
    private LinearLayout botRightItemLayout;
    private StateLayout stateLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard stops a second register call from throwing when the view is recreated while
        // this instance is still alive; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(R.layout.fragment_guess_layout, null);

        homePageActivity = (HomePageActivity) getActivity();

        // initViews must run before loadData, because loadData hands its LoadingView to the
        // stateLayout that initViews binds.
        initViews(view);

        initRefreshLayout(view);

        // false marks the first load of this view; pull-to-refresh and the EventBus handlers pass
        // true.
        loadData(false);

        return view;
    }

    /**
     * Binds the refresh container and makes a pull gesture run a full load with isRefresh true;
     * the load listener calls back into refreshLayout on both its success path and its failure
     * path.
     */
    private void initRefreshLayout(View contentView) {
        refreshLayout = contentView.findViewById(R.id.sr_refreshLayout);
        refreshLayout.C(false);
        refreshLayout.b(new d() {
            @Override
            public void a_(h refreshLayout) {
                loadData(true);
            }
        });
    }

    /**
     * Starts a full load of the home data, with a new HomeGuessLoadListener for each request. Only
     * a load with isRefresh false gives stateLayout a LoadingView first; every other caller leaves
     * stateLayout untouched until the response arrives.
     */
    private void loadData(Boolean isRefresh) {
        if (!isRefresh) {
            stateLayout.a(new LoadingView(getContext()));
        }
        ProjectApplication.getServerApi().getHomeGuessData(new HomeGuessLoadListener());
    }

    /**
     * Looks up and wires every view and sets only static state; all content arrives later through
     * the load listener.
     */
    private void initViews(View contentView) {
        stateLayout = contentView.findViewById(R.id.sl_container);
        //Banner
        bannerPager = contentView.findViewById(R.id.ap_banner);
        // Scales the banner height to 280/750 of the screen width. For a 1080 px screen that is
        // 1080 / 750 * 280 = 403.2, truncated to 403 px. The 1.0f forces float division; in int
        // arithmetic 1080 / 750 would be 1 and every screen up to 1499 px wide would get exactly
        // 280.
        int bannerHeight = (int) (GuessUtils.getScreenWidth(getContext()) * 1.0f / 750 * 280);
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        layoutParams.height = bannerHeight;
        bannerPager.setLayoutParams(layoutParams);
        bannerPager.setOnBannerItemClickListener(this);

        //走马灯
        winInfoMarquee = contentView.findViewById(R.id.vs_vertical_txt);

        //热门赛事
        totalMatchsText = contentView.findViewById(R.id.tv_total_matchs);
        totalMatchsText.setOnClickListener(this);
        hotDot1 = contentView.findViewById(R.id.iv_dot1);
        hotDot2 = contentView.findViewById(R.id.iv_dot2);
        hotDot3 = contentView.findViewById(R.id.iv_dot3);
        // The first dot starts dark so it matches page 0 before any page-change callback fires;
        // each full load repaints it through updateHotDots(0).
        hotDot1.setImageResource(R.drawable.shape_dot_deepgray1);
        hotMatchPager = contentView.findViewById(R.id.vp_hotguess_matchs);
        // Every page change repaints the three indicator dots for the new position.
        hotMatchPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                updateHotDots(position);
            }
        });

        //篮球专区
        bkTotalMatchsText = contentView.findViewById(R.id.tv_bk_total_matchs);
        bkTotalMatchsText.setOnClickListener(this);
        bkDot1 = contentView.findViewById(R.id.iv_bk_dot1);
        bkDot2 = contentView.findViewById(R.id.iv_bk_dot2);
        bkDot3 = contentView.findViewById(R.id.iv_bk_dot3);
        bkDot1.setImageResource(R.drawable.shape_dot_deepgray1);
        bkMatchPager = contentView.findViewById(R.id.vp_bk_hotguess_matchs);
        bkMatchPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                updateBkDots(position);
            }
        });

        //精品商品
        TextView moreGoodsText = contentView.findViewById(R.id.tv_more_goods);
        // Opens the bonus center through onClick, which dispatches on this view's id.
        moreGoodsText.setOnClickListener(this);
        goodsLeftName = contentView.findViewById(R.id.tv_goods_left_name);
        goodsLeftPrice = contentView.findViewById(R.id.tv_goods_left_price);
        goodsLeftIcon = contentView.findViewById(R.id.tv_goods_left);
        goodsMiddleName = contentView.findViewById(R.id.tv_goods_middle_name);
        goodsMiddleIcon = contentView.findViewById(R.id.tv_goods_middle);
        goodsMiddlePrice = contentView.findViewById(R.id.tv_goods_middle_price);
        goodsRightName = contentView.findViewById(R.id.tv_goods_right_name);
        goodsRightIcon = contentView.findViewById(R.id.tv_goods_right);
        goodsRightPrice = contentView.findViewById(R.id.tv_goods_right_price);
        // Each item layout is the click target of one goods slot; the load listener sets its
        // listener with that slot's index.
        leftItemLayout = contentView.findViewById(R.id.ll_left_item);
        middleItemLayout = contentView.findViewById(R.id.ll_middle_item);
        rightItemLayout = contentView.findViewById(R.id.ll_right_item);

        botGoodsLeftName = contentView.findViewById(R.id.tv_bot_goods_left_name);
        botGoodsLeftPrice = contentView.findViewById(R.id.tv_bot_goods_left_price);
        botGoodsLeftIcon = contentView.findViewById(R.id.tv_bot_goods_left);
        botGoodsMiddleName = contentView.findViewById(R.id.tv_bot_goods_middle_name);
        botGoodsMiddleIcon = contentView.findViewById(R.id.tv_bot_goods_middle);
        botGoodsMiddlePrice = contentView.findViewById(R.id.tv_bot_goods_middle_price);
        botGoodsRightName = contentView.findViewById(R.id.tv_bot_goods_right_name);
        botGoodsRightIcon = contentView.findViewById(R.id.tv_bot_goods_right);
        botGoodsRightPrice = contentView.findViewById(R.id.tv_bot_goods_right_price);
        botLeftItemLayout = contentView.findViewById(R.id.ll_bot_left_item);
        botMiddleItemLayout = contentView.findViewById(R.id.ll_bot_middle_item);
        botRightItemLayout = contentView.findViewById(R.id.ll_bot_right_item);

        //排行榜
        entertainCountText = contentView.findViewById(R.id.tv_entertain_count);
        // Kept local because only onClick needs these views, and it identifies them by id.
        LinearLayout rankingLayout = contentView.findViewById(R.id.ll_ranking);
        RelativeLayout entertainLayout = contentView.findViewById(R.id.rl_entertain);
        rankingLayout.setOnClickListener(this);
        entertainLayout.setOnClickListener(this);
    }

    /**
     * Paints all three hot-match dots light and then darkens the one for position. Only pages 0 to
     * 2 have a dot, so with a fourth page selected (position 3) all three stay light.
     */
    private void updateHotDots(int position) {
        hotDot1.setImageResource(R.drawable.shape_dot_lightgray1);
        hotDot2.setImageResource(R.drawable.shape_dot_lightgray1);
        hotDot3.setImageResource(R.drawable.shape_dot_lightgray1);
        switch (position) {
            case 0:
                hotDot1.setImageResource(R.drawable.shape_dot_deepgray1);
                break;
            case 1:
                hotDot2.setImageResource(R.drawable.shape_dot_deepgray1);
                break;
            case 2:
                hotDot3.setImageResource(R.drawable.shape_dot_deepgray1);
                break;
        }
    }

    /**
     * Uses the same scheme as updateHotDots for the bk pager's three dots, including the all-light
     * case for positions above 2.
     */
    private void updateBkDots(int position) {
        bkDot1.setImageResource(R.drawable.shape_dot_lightgray1);
        bkDot2.setImageResource(R.drawable.shape_dot_lightgray1);
        bkDot3.setImageResource(R.drawable.shape_dot_lightgray1);
        switch (position) {
            case 0:
                bkDot1.setImageResource(R.drawable.shape_dot_deepgray1);
                break;
            case 1:
                bkDot2.setImageResource(R.drawable.shape_dot_deepgray1);
                break;
            case 2:
                bkDot3.setImageResource(R.drawable.shape_dot_deepgray1);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        refreshScheduled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!refreshScheduled && handler != null) {
            refreshScheduled = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProjectApplication.getServerApi().getHomeGuessData(new HomeGuessRefreshListener());
                }
            });
        }
    }

    /**
     * Handles each poll result. A failure does nothing and leaves refreshScheduled true, so after
     * a failed poll neither onResume nor a full load restarts polling until onPause clears the
     * flag.
     */
    private class HomeGuessRefreshListener extends NetWorkListener {
        @Override
        public void onFailed(int requestCode, n<String> response, int responseCodeOrException, String msg) {
        }

        @Override
        public void onSucceedString(int requestCode, String response) {
            // Parses the same page model as a full load but applies only the two match lists and
            // the bounty count; the banner, marquee, totals and goods keep the values from the
            // last full load.
            HomeGuessPage homeGuessPage = new Gson().fromJson(response, HomeGuessPage.class);

            carouselMatchs.clear();
            carouselMatchs.addAll(homeGuessPage.getCarouselMatchs());
            // Notifying makes the pager call getItemPosition, which returns POSITION_NONE, so
            // every page is destroyed and rebuilt from the refilled list.
            if (hotMatchAdapter != null) {
                hotMatchAdapter.notifyDataSetChanged();
            }

            //赏金数
            Integer bountyNum = homeGuessPage.getBountyNum();
            // A positive count is shown as text. Zero or a negative count hides the label with
            // INVISIBLE, which keeps its space in the layout.
            if (bountyNum > 0) {
                entertainCountText.setVisibility(View.VISIBLE);
                entertainCountText.setText(String.valueOf(bountyNum));
            } else {
                entertainCountText.setVisibility(View.INVISIBLE);
            }

            bkCarouselMatchs.clear();
            bkCarouselMatchs.addAll(homeGuessPage.getCarouselBstMatchs());
            if (bkMatchAdapter != null) {
                bkMatchAdapter.notifyDataSetChanged();
            }

            // Queues the next poll 60 000 ms after this success. The null check skips it once the
            // fragment has been destroyed.
            // Skipped while paused; any poll already queued is replaced so only one chain runs.
            if (handler != null && refreshScheduled) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().getHomeGuessData(new HomeGuessRefreshListener());
                    }
                }, 60000);
            }

        }
    }

    /**
     * Applies a full page response: banner, marquee, both totals, six goods slots, both match
     * pagers and the bounty count, and it may start polling. A failure shows the server message as
     * a toast.
     */
    private class HomeGuessLoadListener extends NetWorkListener {
        @Override
        public void onFailed(int requestCode, n<String> response, int responseCodeOrException, String msg) {
            refreshLayout.l(1000);
            ToastUtils.showToast(msg);
            stateLayout.d();
        }

        @Override
        public void onSucceedString(int requestCode, String response) {
            refreshLayout.l(500);

            HomeGuessPage homeGuessPage = new Gson().fromJson(response, HomeGuessPage.class);

            //carouselImgs 标识加载成功
            carouselImgs.clear();
            carouselImgs.addAll(homeGuessPage.getCarouselImgs());
            // An empty carousel list leads to stateLayout.b and any image leads to stateLayout.g;
            // either way, the rest of the page is still filled below.
            if (carouselImgs.size() == 0) {
                stateLayout.b();
            } else {
                stateLayout.g();
            }

            // URLs are copied in carouselImgs order, so banner index i corresponds to
            // carouselImgs.get(i) when onBannerItemClick looks it up.
            String[] imgUrls = new String[carouselImgs.size()];
            for (int i = 0; i < carouselImgs.size(); i++) {
                imgUrls[i] = carouselImgs.get(i).getImgUrl();
            }
            bannerPager.stopAutoPlay();
            bannerPager.setImages(imgUrls);

            //走马灯
            if (winInfos.isEmpty()) {
                winInfos.addAll(homeGuessPage.getWinInfo());
                winInfoMarquee.stopScroll();
                winInfoMarquee.setDatas(winInfos);
            } else {
                winInfos.clear();
                winInfos.addAll(homeGuessPage.getWinInfo());
                winInfoMarquee.fillDatas(winInfos);
            }

            //热门赛事
            totalMatchsText.setText(String.format(ResourceUtil.getString2(R.string.total_matchs), homeGuessPage.getHotGuessNum() == null ? 0 : homeGuessPage.getHotGuessNum()));
            bkTotalMatchsText.setText(String.format(ResourceUtil.getString2(R.string.total_matchs), homeGuessPage.getHotBstGuessNum() == null ? 0 : homeGuessPage.getHotBstGuessNum()));

            //精品商品
            goodsItems.clear();
            // The six slots below read indexes 0 to 5, so the response must carry at least six
            // recommended goods. Icon paths are completed by GuessUtils.prependBaseUrl, and Glide
            // shows the transparent placeholder until each image loads.
            goodsItems.addAll(homeGuessPage.getRecommendGoods());

            //left item
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(goodsItems.get(0).getIconUrl())).placeholder(R.mipmap.all_alpha_img).into(goodsLeftIcon);
            goodsLeftName.setText(goodsItems.get(0).getTitle());
            goodsLeftPrice.setText(String.valueOf(goodsItems.get(0).getCoins()));
            // Listeners are replaced on every load and capture only the slot index, so a click
            // always looks up whatever goodsItems holds at that moment.
            leftItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoodsClicked(0);
                }
            });
            //middle item
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(goodsItems.get(1).getIconUrl())).placeholder(R.mipmap.all_alpha_img).into(goodsMiddleIcon);
            goodsMiddleName.setText(goodsItems.get(1).getTitle());
            goodsMiddlePrice.setText(String.valueOf(goodsItems.get(1).getCoins()));
            middleItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoodsClicked(1);
                }
            });
            //right item
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(goodsItems.get(2).getIconUrl())).placeholder(R.mipmap.all_alpha_img).into(goodsRightIcon);
            goodsRightName.setText(goodsItems.get(2).getTitle());
            goodsRightPrice.setText(String.valueOf(goodsItems.get(2).getCoins()));
            rightItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoodsClicked(2);
                }
            });

            //bottom row
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(goodsItems.get(3).getIconUrl())).placeholder(R.mipmap.all_alpha_img).into(botGoodsLeftIcon);
            botGoodsLeftName.setText(goodsItems.get(3).getTitle());
            botGoodsLeftPrice.setText(String.valueOf(goodsItems.get(3).getCoins()));
            botLeftItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoodsClicked(3);
                }
            });

            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(goodsItems.get(4).getIconUrl())).placeholder(R.mipmap.all_alpha_img).into(botGoodsMiddleIcon);
            botGoodsMiddleName.setText(goodsItems.get(4).getTitle());
            botGoodsMiddlePrice.setText(String.valueOf(goodsItems.get(4).getCoins()));
            botMiddleItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoodsClicked(4);
                }
            });

            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(goodsItems.get(5).getIconUrl())).placeholder(R.mipmap.all_alpha_img).into(botGoodsRightIcon);
            botGoodsRightName.setText(goodsItems.get(5).getTitle());
            botGoodsRightPrice.setText(String.valueOf(goodsItems.get(5).getCoins()));
            botRightItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoodsClicked(5);
                }
            });

            carouselMatchs.clear();
            carouselMatchs.addAll(homeGuessPage.getCarouselMatchs());
            // Each full load installs new adapters rather than notifying the old ones, then paints
            // both dot rows for page 0.
            hotMatchAdapter = new MatchPagerAdapter();
            hotMatchPager.setAdapter(hotMatchAdapter);
            updateHotDots(0);

            bkCarouselMatchs.clear();
            bkCarouselMatchs.addAll(homeGuessPage.getCarouselBstMatchs());
            bkMatchAdapter = new BkMatchPagerAdapter();
            bkMatchPager.setAdapter(bkMatchAdapter);
            updateBkDots(0);

            // Usually skipped, because onResume has already queued a refresh. It starts the
            // polling loop only when nothing is queued, and not while paused.
            if (!refreshScheduled && handler != null && isResumed()) {
                refreshScheduled = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().getHomeGuessData(new HomeGuessRefreshListener());
                    }
                }, 60000);
            }

            //赏金数
            Integer bountyNum = homeGuessPage.getBountyNum();
            // Follows the same show-or-hide rule as the poll listener; a full load and a poll can
            // both update this label.
            if (bountyNum > 0) {
                entertainCountText.setVisibility(View.VISIBLE);
                entertainCountText.setText(String.valueOf(bountyNum));
            } else {
                entertainCountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds one hot-match card per page from carouselMatchs, inflating a fresh view for every
     * page so no view is reused. Because getItemPosition always returns POSITION_NONE,
     * notifyDataSetChanged rebuilds all pages with current data.
     */
    private class MatchPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return carouselMatchs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.hot_guess_item_layout, null);
            TextView groupNameText = view.findViewById(R.id.tv_match_group_name);
            TextView matchTimeText = view.findViewById(R.id.tv_match_time);
            ImageView teamLeftIcon = view.findViewById(R.id.iv_team_left_icon);
            TextView teamLeftNameText = view.findViewById(R.id.iv_team_left_name);
            ImageView teamRightIcon = view.findViewById(R.id.iv_team_right_icon);
            TextView teamRightNameText = view.findViewById(R.id.iv_team_right_name);
            TextView detailText = view.findViewById(R.id.tv_vs_detail);
            TextView totalGamesText = view.findViewById(R.id.tv_vs_total_games);
            TextView leftScoreText = view.findViewById(R.id.tv_team_left_score);
            TextView rightScoreText = view.findViewById(R.id.tv_team_right_score);
            TextView teamLeftOddsText = view.findViewById(R.id.tv_team_left_odds);
            TextView teamRightOddsText = view.findViewById(R.id.tv_team_right_odds);
            TextView vsText = view.findViewById(R.id.tv_vs);
            CaiQiuIconView caiQiuIconView = view.findViewById(R.id.tv_caiqiu);
            RecommandIconView recommandIconView = view.findViewById(R.id.tv_riv);

            // position lies below getCount, that is, below the list's size at the moment the pager
            // asks for the page.
            final HomeGuessPage.CarouselMatch carouselMatch = carouselMatchs.get(position);
            // The icon shows only for matches that can be guessed; GONE removes it from the layout
            // instead of leaving a gap.
            if (carouselMatch.isCanGuess()) {
                caiQiuIconView.setVisibility(View.VISIBLE);
            } else {
                caiQiuIconView.setVisibility(View.GONE);
            }

            // The recommendation badge needs a positive plan count; a null count or 0 hides it.
            Integer planNum = carouselMatch.getPlanNum();
            if (planNum != null && planNum > 0) {
                recommandIconView.setVisibility(View.VISIBLE);
                recommandIconView.setNum(planNum);
            } else {
                recommandIconView.setVisibility(View.GONE);
            }

            groupNameText.setText(carouselMatch.getLeagueName());
            String status = carouselMatch.getStatus();
            // status must be non-null. A status containing "/" gets the gray color and any other
            // status gets the title color, and a status for which GuessUtils.endsWithMarker holds
            // also blinks with the match_on_going_shining animation.
            if (status.contains("/")) {
                matchTimeText.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            } else {
                matchTimeText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            }
            if (GuessUtils.endsWithMarker(status)) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.match_on_going_shining);
                matchTimeText.startAnimation(animation);
            } else {
                matchTimeText.clearAnimation();
            }
            matchTimeText.setText(status);

            // Flag paths are completed by GuessUtils.prependResourceUrl, and the flag placeholder
            // shows until each image loads.
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(carouselMatch.getHomeFlag())).placeholder(R.mipmap.flag).into(teamLeftIcon);
            teamLeftNameText.setText(carouselMatch.getHomeTeam());
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(carouselMatch.getAwayFlag())).placeholder(R.mipmap.flag).into(teamRightIcon);
            teamRightNameText.setText(carouselMatch.getAwayTeam());
            detailText.setText(carouselMatch.getOddsType());
            totalGamesText.setText(String.format(ResourceUtil.getString2(R.string.total_play_type), carouselMatch.getTypeCount()));
            // Each score shows only when it is present, and the separator becomes ":" only when
            // both are present. For example, home 2 with away null shows "2", hides the away score
            // and keeps the vs string.
            Integer leftScore = carouselMatch.getHomeScore();
            if(leftScore == null){
                leftScoreText.setVisibility(View.INVISIBLE);
            } else {
                leftScoreText.setVisibility(View.VISIBLE);
                leftScoreText.setText(String.valueOf(leftScore));
            }

            Integer rightScore = carouselMatch.getAwayScore();
            if(rightScore == null){
                rightScoreText.setVisibility(View.INVISIBLE);
            } else {
                rightScoreText.setVisibility(View.VISIBLE);
                rightScoreText.setText(String.valueOf(rightScore));
            }

            if (leftScore == null || rightScore == null) {
                vsText.setText(R.string.vs);
            } else {
                vsText.setText(":");
            }

            // A negative odd hides its label. Zero and positive odds are shown through
            // String.valueOf(double), so 1.5 appears as "1.5" and 2 appears as "2.0".
            double leftOdds = carouselMatch.getHomeOdds();
            if(leftOdds < 0) {
                teamLeftOddsText.setVisibility(View.INVISIBLE);
            } else {
                teamLeftOddsText.setVisibility(View.VISIBLE);
                teamLeftOddsText.setText(String.valueOf(leftOdds));
            }

            double rightOdds = carouselMatch.getAwayOdds();
            if(rightOdds < 0) {
                teamRightOddsText.setVisibility(View.INVISIBLE);
            } else {
                teamRightOddsText.setVisibility(View.VISIBLE);
                teamRightOddsText.setText(String.valueOf(rightOdds));
            }

            // The page is added to the container before it is returned, because the view doubles
            // as the key that isViewFromObject compares.
            container.addView(view);
            // Opens the match detail with the league, status, teams and matchId. Absent scores are
            // sent as null strings, and isLike is always false from this card. The status and
            // scores are the values captured when this page was built.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(container.getContext(), MatchDetailActivity.class);
                    intent.putExtra("groupName", carouselMatch.getLeagueName());
                    intent.putExtra("isLike", false);
                    intent.putExtra("time", status);
                    intent.putExtra("leftTeam", carouselMatch.getHomeTeam());
                    intent.putExtra("rightTeam", carouselMatch.getAwayTeam());
                    intent.putExtra("leftScore", leftScore == null ? null : String.valueOf(leftScore));
                    intent.putExtra("rightScore", rightScore == null ? null : String.valueOf(rightScore));
                    intent.putExtra("matchId", carouselMatch.getMatchId());
                    container.getContext().startActivity(intent);
                    //统计
                    c_2.c(getActivity(), "guess_match_click_count");
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so removing it undoes the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    }

    /**
     * Uses the same card layout and the same binding rules as MatchPagerAdapter, fed from
     * bkCarouselMatchs; a card click opens BkMatchDetailActivity with only the matchId.
     */
    private class BkMatchPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bkCarouselMatchs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.hot_guess_item_layout, null);
            TextView groupNameText = view.findViewById(R.id.tv_match_group_name);
            TextView matchTimeText = view.findViewById(R.id.tv_match_time);
            ImageView teamLeftIcon = view.findViewById(R.id.iv_team_left_icon);
            TextView teamLeftNameText = view.findViewById(R.id.iv_team_left_name);
            ImageView teamRightIcon = view.findViewById(R.id.iv_team_right_icon);
            TextView teamRightNameText = view.findViewById(R.id.iv_team_right_name);
            TextView detailText = view.findViewById(R.id.tv_vs_detail);
            TextView totalGamesText = view.findViewById(R.id.tv_vs_total_games);

            TextView leftScoreText = view.findViewById(R.id.tv_team_left_score);
            TextView rightScoreText = view.findViewById(R.id.tv_team_right_score);
            TextView teamLeftOddsText = view.findViewById(R.id.tv_team_left_odds);
            TextView teamRightOddsText = view.findViewById(R.id.tv_team_right_odds);
            TextView vsText = view.findViewById(R.id.tv_vs);
            CaiQiuIconView caiQiuIconView = view.findViewById(R.id.tv_caiqiu);
            RecommandIconView recommandIconView = view.findViewById(R.id.tv_riv);

            final HomeGuessPage.CarouselMatch carouselMatch = bkCarouselMatchs.get(position);
            if (carouselMatch.isCanGuess()) {
                caiQiuIconView.setVisibility(View.VISIBLE);
            } else {
                caiQiuIconView.setVisibility(View.GONE);
            }
            Integer planNum = carouselMatch.getPlanNum();
            if (planNum != null && planNum > 0) {
                recommandIconView.setVisibility(View.VISIBLE);
                recommandIconView.setNum(planNum);
            } else {
                recommandIconView.setVisibility(View.GONE);
            }

            groupNameText.setText(carouselMatch.getLeagueName());
            String status = carouselMatch.getStatus();
            if (status.contains("/")) {
                matchTimeText.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
            } else {
                matchTimeText.setTextColor(ResourceUtil.getColor2(R.color.titleColor));
            }
            if (GuessUtils.endsWithMarker(status)) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.match_on_going_shining);
                matchTimeText.startAnimation(animation);
            } else {
                matchTimeText.clearAnimation();
            }
            matchTimeText.setText(status);

            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(carouselMatch.getHomeFlag())).placeholder(R.mipmap.flag).into(teamLeftIcon);
            teamLeftNameText.setText(carouselMatch.getHomeTeam());
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(carouselMatch.getAwayFlag())).placeholder(R.mipmap.flag).into(teamRightIcon);
            teamRightNameText.setText(carouselMatch.getAwayTeam());
            detailText.setText(carouselMatch.getOddsType());
            totalGamesText.setText(String.format(ResourceUtil.getString2(R.string.total_play_type), carouselMatch.getTypeCount()));

            Integer leftScore = carouselMatch.getHomeScore();
            if(leftScore == null){
                leftScoreText.setVisibility(View.INVISIBLE);
            } else {
                leftScoreText.setVisibility(View.VISIBLE);
                leftScoreText.setText(String.valueOf(leftScore));
            }

            Integer rightScore = carouselMatch.getAwayScore();
            if(rightScore == null){
                rightScoreText.setVisibility(View.INVISIBLE);
            } else {
                rightScoreText.setVisibility(View.VISIBLE);
                rightScoreText.setText(String.valueOf(rightScore));
            }

            if (leftScore == null || rightScore == null) {
                vsText.setText(R.string.vs);
            } else {
                vsText.setText(":");
            }

            double leftOdds = carouselMatch.getHomeOdds();
            if(leftOdds < 0) {
                teamLeftOddsText.setVisibility(View.INVISIBLE);
            } else {
                teamLeftOddsText.setVisibility(View.VISIBLE);
                teamLeftOddsText.setText(String.valueOf(leftOdds));
            }

            double rightOdds = carouselMatch.getAwayOdds();
            if(rightOdds < 0) {
                teamRightOddsText.setVisibility(View.INVISIBLE);
            } else {
                teamRightOddsText.setVisibility(View.VISIBLE);
                teamRightOddsText.setText(String.valueOf(rightOdds));
            }

            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(container.getContext(), BkMatchDetailActivity.class);
                    intent.putExtra("matchId",carouselMatch.getMatchId());
                    container.getContext().startActivity(intent);
                    //统计
                    c_2.c(getActivity(), "guess_match_click_count");
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Lets through at most one goods click per 1000 ms. A click at 5 000 ms followed by one at 5
     * 600 ms drops the second (600 < 1000) without moving lastClickTime, so a third click at 6 100
     * ms passes (1 100). A passing click hands the current entry to GuessUtils.exchangeGoods and
     * records a per-slot event whose number is index + 1.
     */
    private void onGoodsClicked(int index) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;

        Bonuses.GoodsItem goodsItem = goodsItems.get(index);
        GuessUtils.exchangeGoods((AppCompatActivity) homePageActivity, goodsItem);

        //统计
        switch (index) {
            case 0:
                c_2.c(getActivity(), "guess_goods_1_click_count");
                break;
            case 1:
                c_2.c(getActivity(), "guess_goods_2_click_count");
                break;
            case 2:
                c_2.c(getActivity(), "guess_goods_3_click_count");
                break;
            case 3:
                c_2.c(getActivity(), "guess_goods_4_click_count");
                break;
            case 4:
                c_2.c(getActivity(), "guess_goods_5_click_count");
                break;
            case 5:
                c_2.c(getActivity(), "guess_goods_6_click_count");
                break;
        }
    }

    @Override
    public void onBannerItemClick(int index) {
        // index comes from the banner and is used directly on carouselImgs, which relies on the
        // URL order built by the load listener.
        HomeGuessPage.CarouselImg carouselImg = carouselImgs.get(index);
        String target = carouselImg.getSkipUrl();
        GuessUtils.openNotificationTarget(false, carouselImg.getTitle(), target, null, getActivity());

        c_2.c(getActivity(), "guess_banner_click_count");
    }

    @Override
    public void onClick(View v) {
        // Ranking and bounty entries send a signed-out user (GuessUtils.getLocalUser returning
        // null) to login instead, and record their click event in both cases. The two totals links
        // open GuessMatchsActivity, with type_position set to SHARE_INDEX_0 for the hot section
        // and SHARE_INDEX_1 for the bk section.
        switch (v.getId()) {
            case R.id.ll_ranking:
                if (GuessUtils.getLocalUser() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RankingListActivity.class));
                }
                c_2.c(getActivity(), "guess_rate_click_count");
                break;
            case R.id.rl_entertain:
                if (GuessUtils.getLocalUser() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), EntertainmentActivity.class);
                    intent.putExtra("url", ApiEndpoints.getRewardQuestionUrl());
                    intent.putExtra("title", ResourceUtil.getString2(R.string.reward_answer));
                    startActivity(intent);
                }
                c_2.c(getActivity(), "guess_entertain_click_count");
                break;
            case R.id.tv_total_matchs:
                Intent intent = new Intent(getActivity(), GuessMatchsActivity.class);
                intent.putExtra("type_position", Constants.SHARE_INDEX_0);
                startActivity(intent);

                //统计
                c_2.c(getActivity(), "guess_more_match_click_count");
                break;
            case R.id.tv_bk_total_matchs:
                // Reuses the intent variable declared in the previous case, since all cases of a
                // switch share one scope.
                intent = new Intent(getActivity(), GuessMatchsActivity.class);
                intent.putExtra("type_position", Constants.SHARE_INDEX_1);
                startActivity(intent);
                break;
            case R.id.tv_more_goods:
                startActivity(new Intent(getActivity(), BonusCenterActivity.class));
                //统计
                c_2.c(getActivity(), "guess_more_goods_click_count");
                break;
        }
    }

    /**
     * Each of the three event types triggers a full load with isRefresh true, so none of them
     * hands stateLayout a LoadingView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Stub refreshEvent) {
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Sentinel refreshEvent) {
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Placeholder refreshEvent) {
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the fragment from EventBus and stops the banner and marquee motion.
        EventBus.getDefault().unregister(this);
        bannerPager.stopAutoPlay();
        winInfoMarquee.stopScroll();
        if (handler != null) {
            // Clears every queued poll and then drops the handler, so the null checks in onResume,
            // the load listener and the poll listener stop any further polls.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
