/*
 * Lists expert plans for the match whose id comes from the hosting MatchDetailActivity, requesting
 * them through getMatchDetailPlansInfo with a request flag that PlansCallback uses to decide
 * whether to replace or append rows in the shared plans list. Pull-to-refresh, load-more and a
 * LimitHolder event each start a request, and PlanAdapter renders the list with a recycled
 * PlanViewHolder per row. Vertical drags on the list and on the refresh layout ask the activity to
 * expand or collapse its header. The fragment is registered on EventBus from onCreateView until
 * onDestroy.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.ExpertMainPageActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.event.LimitHolder;
import com.aldabex.maoyouzucai.listener.SmartRefreshAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.HomePlans;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.d.c;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchRecommandPlayFragment extends Fragment {

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;

    private PlanAdapter adapter;

    /**
     * Filled by PlansCallback and read by PlanAdapter; its size is also the offset sent with a
     * load-more request.
     */
    private ArrayList<HomePlans.Item> plans = new ArrayList<>();

    /**
     * Set once in onCreateView and sent with every request.
     */
    private int matchId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Requires the host to be a MatchDetailActivity, otherwise this cast fails. matchId has to
        // be set here, before loadPlans and the refresh listeners use it.
        matchId = ((MatchDetailActivity) getActivity()).getMatchId();

        View root = View.inflate(getContext(), R.layout.fragment_match_plans_layout, null);

        listView = root.findViewById(R.id.fl_data_container);
        stateLayout = root.findViewById(R.id.sl_container);
        refreshLayout = root.findViewById(R.id.sr_refreshLayout);

        setupListeners();

        // The adapter is attached before the first request, so the list starts empty and fills
        // when the callback calls notifyDataSetChanged.
        adapter = new PlanAdapter();
        listView.setAdapter(adapter);
        loadPlans();

        // request flags: 0 initial load, 1 refresh, 2 load more
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                // A refresh sends no offset, and its response replaces all rows.
                ProjectApplication.getServerApi().getMatchDetailPlansInfo(1, null, null, matchId, new PlansCallback());
            }
        });

        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void a(h refreshlayout) {
                // Load-more passes the current row count as the offset; e.g. with 20 rows shown
                // the request asks from 20, and the response is appended after them.
                ProjectApplication.getServerApi().getMatchDetailPlansInfo(2, null, plans.size(), matchId, new PlansCallback());
            }
        });

        return root;
    }

    /**
     * Initial load: a LoadingView is put into the state layout before the request is sent with
     * flag 0. A failure with this flag is the only one that changes the state layout in onFailed.
     */
    private void loadPlans() {
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getMatchDetailPlansInfo(0, null, null, matchId, new PlansCallback());
    }

    private void setupListeners() {
        // Compares the reported offset with the threshold c.a gives for IMAGE_RATIO, the same
        // threshold the touch listener uses; reaching it asks the activity to expand its header.
        refreshLayout.a(new SmartRefreshAdapter() {
            @Override
            public void a(e refreshLayout, float percent, int offset, int height, int maxDragHeight) {
                if (offset >= c.a(Constants.IMAGE_RATIO)) {
                    ((MatchDetailActivity) getActivity()).expandHeader();
                }
            }
        });

        // Measures the vertical drag from the last ACTION_DOWN. A downward drag of at least the
        // threshold expands the header, but only while the first child's top is 0, i.e. the list
        // sits at its start; an upward drag of the same size collapses it. Smaller drags do
        // nothing.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float startY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offset = event.getY() - startY;
                        if (offset >= c.a(Constants.IMAGE_RATIO)
                                && listView.getChildAt(0).getTop() == 0) {
                            ((MatchDetailActivity) getActivity()).expandHeader();
                        } else if (offset <= -c.a(Constants.IMAGE_RATIO)) {
                            ((MatchDetailActivity) getActivity()).collapseHeader();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls as
                // usual.
                return false;
            }
        });
    }

    /**
     * Any LimitHolder event reloads the list with flag 1, replacing every row with the server's
     * current data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanBought(LimitHolder holder) {
        ProjectApplication.getServerApi().getMatchDetailPlansInfo(1, null, null, matchId, new PlansCallback());
    }

    /**
     * One callback class serves all three request flags; responseFlag tells which request is
     * answering.
     */
    private class PlansCallback extends NetWorkListener {
        @Override
        public void onSucceedString(int responseFlag, String response) {
            // The state-layout and refresh-layout calls run first, on every successful response
            // whatever the flag; the failure path repeats the two refresh-layout calls.
            stateLayout.g();
            refreshLayout.g(200);
            refreshLayout.h(200);
            HomePlans homePlans = new Gson().fromJson(response, HomePlans.class);

            // Flags 0 and 1 replace the list, flag 2 appends. Example: with 20 rows, a refresh
            // returning 5 leaves 5 rows; a load-more returning 5 leaves 25; a load-more returning
            // 0 leaves 20 and shows the no-more-data toast.
            if (responseFlag != 2) {
                plans.clear();
            } else if (homePlans.getItems().isEmpty()) {
                ToastUtils.showToast(R.string.no_more_data);
            }
            plans.addAll(homePlans.getItems());

            // Checked after merging, so it applies only when the whole list is empty, not when a
            // single load-more page is empty.
            if (plans.isEmpty()) {
                stateLayout.b();
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int responseFlag, com.yanzhenjie.a.h.n<String> request, int responseCode, String errorMsg) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            // Failed refresh and load-more requests keep the rows already shown; only a failed
            // initial load changes the state layout. errorMsg is toasted for every flag.
            if (responseFlag == 0) {
                stateLayout.a();
            }

            ToastUtils.showToast(errorMsg);
        }
    }

    /**
     * Renders plans by position; getCount reads plans directly, so notifyDataSetChanged has to
     * follow every change to that list.
     */
    private class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanViewHolder viewHolder = null;
            // A newly inflated row gets a PlanViewHolder stored as its tag and a reused row gets
            // it back, so the view lookups run once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.home_plan_item, null);
                viewHolder = new PlanViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PlanViewHolder) convertView.getTag();
            }

            // Because rows are reused, each view whose content varies below is explicitly shown or
            // hidden and each click listener is reassigned, so nothing from the previous item
            // stays on the row.
            HomePlans.Item item = plans.get(position);
            // Declared final because the click listeners below capture them.
            final HomePlans.Item.Expert expert = item.getStar();
            final HomePlans.Item.Plan plan = item.getPlan();
            // The avatar path goes through GuessUtils.prependBaseUrl before loading; the gray
            // placeholder shows until the image arrives.
            Glide.with(ProjectApplication.getInstance())
                    .load(GuessUtils.prependBaseUrl(expert.getAvatar()))
                    .dontAnimate()
                    .placeholder(R.mipmap.default_user_icon_gray)
                    .into(viewHolder.avatarView);
            viewHolder.nameView.setText(expert.getNickname());
            viewHolder.infoView.setText(expert.getLabel());
            String history = expert.getPlanStatistic();
            if (!StringUtils.isEmpty(history)) {
                viewHolder.recentHistoryView.setVisibility(View.VISIBLE);
                viewHolder.recentHistoryView.setText(history);
            } else {
                viewHolder.recentHistoryView.setVisibility(View.GONE);
            }
            int luck = expert.getConsecutiveVictoryCount();
            // Shown only for a positive streak, filled into the most_luck string; zero or a
            // negative count hides the view.
            if (luck > 0) {
                viewHolder.luckView.setVisibility(View.VISIBLE);
                viewHolder.luckView.setText(String.format(ResourceUtil.getString2(R.string.most_luck), luck));
            } else {
                viewHolder.luckView.setVisibility(View.GONE);
            }
            // The accuracy rate is divided by 100 and passed as text to fill the three rate
            // images.
            GuessUtils.showRateImages(viewHolder.rateLeftView, viewHolder.rateMiddleView, viewHolder.rateRightView,
                    String.valueOf(expert.getAccuracyRate() / 100));

            viewHolder.expertContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ExpertMainPageActivity.class);
                    intent.putExtra("userId", expert.getUserId());
                    getContext().startActivity(intent);
                }
            });

            viewHolder.titleView.setText(plan.getTitle());

            Integer hostScore = plan.getHostScore();
            Integer guestScore = plan.getGuestScore();
            // If either score is missing the vs text is shown; only when both are present is the
            // bifen string filled with the host score then the guest score.
            if (hostScore == null || guestScore == null) {
                viewHolder.vsView.setText(R.string.vs);
            } else {
                viewHolder.vsView.setText(String.format(ResourceUtil.getString2(R.string.bifen), hostScore, guestScore));
            }

            viewHolder.homeTeamView.setText(plan.getHostName());
            viewHolder.awayTeamView.setText(plan.getGuestName());
            viewHolder.timeView.setText(GuessUtils.formatDate(plan.getMatchStartTime(), "MM/dd HH:mm") );

            viewHolder.updateTimeView.setText(String.format(ResourceUtil.getString2(R.string.time_update),
                    GuessUtils.formatTimeAgo(plan.getPlanCreateAt())));

            // States 0 and 1 show the buy button and hide the state label; every other state hides
            // the button and shows a label whose text and background depend on the state, and
            // clicking the plan then opens its detail.
            int state = plan.getState();
            switch (state) {
                case 0:
                case 1: {
                    viewHolder.stateView.setVisibility(View.GONE);
                    viewHolder.buyView.setVisibility(View.VISIBLE);
                    final int price = plan.getPrice();
                    // A bought plan shows its recommended result on a gray button; an unbought one
                    // shows only the play type title, with the button reading the price through
                    // diamond_check, or free_look when the price is 0.
                    if (plan.isBought()) {
                        viewHolder.buyView.setBackgroundResource(R.drawable.shape_gray_d9_small_corners_bg);
                        viewHolder.buyView.setText(R.string.buyed);
                        viewHolder.playTypeView.setText(plan.getRecommendResult());
                    } else {
                        viewHolder.buyView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        viewHolder.playTypeView.setText(GuessUtils.getPlayTypeTitleRes(plan.getPlayType()));
                        if (price != 0) {
                            viewHolder.buyView.setText(String.format(ResourceUtil.getString2(R.string.diamond_check), price));
                        } else {
                            viewHolder.buyView.setText(String.format(ResourceUtil.getString2(R.string.free_look), price));
                        }
                    }
                    // Bought plans and free ones (price 0) open the detail directly; a priced,
                    // unbought plan goes to buyPlan2 with its id and price, which needs the host
                    // to be a BaseActivity.
                    viewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (plan.isBought()) {
                                GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                            } else if (price != 0) {
                                GuessUtils.buyPlan2((BaseActivity) getActivity(), plan.getPlanId(), plan.getPrice());
                            } else {
                                GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                            }
                        }
                    });
                    break;
                }
                // The settled states 2 and 3 use fixed label strings, red and black, with orange
                // and gray backgrounds respectively.
                case 2:
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.buyView.setVisibility(View.GONE);
                    viewHolder.stateView.setText(R.string.red);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.stateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    viewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 3:
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.buyView.setVisibility(View.GONE);
                    viewHolder.stateView.setText(R.string.black);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.stateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    viewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                // States 5, 6 and any unlisted state take their label text from
                // getOrderStatusText; 5 uses the orange background, 6 the gray one and unlisted
                // states the blue one.
                case 5:
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.buyView.setVisibility(View.GONE);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.stateView.setText(GuessUtils.getOrderStatusText(state));
                    viewHolder.stateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    viewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 6:
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.buyView.setVisibility(View.GONE);
                    viewHolder.stateView.setText(GuessUtils.getOrderStatusText(state));
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.stateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    viewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                default:
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    viewHolder.buyView.setVisibility(View.GONE);
                    viewHolder.playTypeView.setText(plan.getRecommendResult());
                    viewHolder.stateView.setText(GuessUtils.getOrderStatusText(state));
                    viewHolder.stateView.setBackgroundResource(R.drawable.shape_blue_58_small_corners_bg_rec);
                    viewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
            }

            return convertView;
        }
    }

    /**
     * Pairs with the guarded register call in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the row's views, looked up once from home_plan_item when the row is inflated and
     * reused for every item later bound to that row.
     */
    private class PlanViewHolder {

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView infoView;
        private TextView recentHistoryView;
        private TextView luckView;
        private TextView titleView;
        private TextView playTypeView;
        private TextView homeTeamView;
        private TextView awayTeamView;
        private TextView timeView;
        private TextView updateTimeView;
        private TextView buyView;
        private TextView vsView;
        private TextView stateView;
        private ImageView rateLeftView;
        private ImageView rateMiddleView;
        private ImageView rateRightView;
        private LinearLayout expertContainer;
        private LinearLayout planContainer;

        public PlanViewHolder(View root) {
            avatarView = root.findViewById(R.id.iv_expert_icon);
            nameView = root.findViewById(R.id.tv_expert_name);
            infoView = root.findViewById(R.id.tv_expert_info);
            recentHistoryView = root.findViewById(R.id.tv_recent_his);
            luckView = root.findViewById(R.id.tv_most_luck);
            titleView = root.findViewById(R.id.tv_info);
            playTypeView = root.findViewById(R.id.tv_play_type);
            homeTeamView = root.findViewById(R.id.tv_home_team);
            awayTeamView = root.findViewById(R.id.tv_away_team);
            timeView = root.findViewById(R.id.tv_time);
            updateTimeView = root.findViewById(R.id.tv_update_time);
            buyView = root.findViewById(R.id.tv_buy);
            vsView = root.findViewById(R.id.tv_vs);
            stateView = root.findViewById(R.id.tv_plan_state);
            rateLeftView = root.findViewById(R.id.iv_rate_left);
            rateMiddleView = root.findViewById(R.id.iv_rate_middle);
            rateRightView = root.findViewById(R.id.iv_rate_right);
            expertContainer = root.findViewById(R.id.ll_expert_cotainer);
            planContainer = root.findViewById(R.id.tv_plan_contianer);
        }
    }
}
