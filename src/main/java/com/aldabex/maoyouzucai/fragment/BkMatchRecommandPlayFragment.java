/*
 * Shows the recommended plans for one basketball match, taking the match id from the hosting
 * BkMatchDetailActivity, which must be the host because the fragment casts to it. Requests go to
 * the server API with a PlansListener. The listener parses the JSON reply with Gson into the
 * shared items list, which PlansAdapter reads directly, so every change is followed by
 * notifyDataSetChanged. The initial load, the two pull callbacks and any posted LimitHolder event
 * all issue requests, and drag gestures on the list or refresh layout ask the activity to expand
 * or collapse its header. EventBus registration happens in onCreateView and unregistration in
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
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.activity.ExpertMainPageActivity;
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
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BkMatchRecommandPlayFragment extends Fragment {

    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Read once in onCreateView and sent with every plans request, so all pages belong to the same
     * match.
     */
    private int matchId;
    private PlansAdapter adapter;
    /**
     * The single source of rows for PlansAdapter. PlansListener either replaces or extends it,
     * depending on the request code it receives.
     */
    private ArrayList<HomePlans.Item> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because onCreateView can run more than once for the same fragment
        // instance, while onDestroy unregisters only once. EventBus throws if the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Throws ClassCastException if the fragment is attached to any other activity. The same
        // cast is repeated in the header callbacks and in the buy click.
        matchId = ((BkMatchDetailActivity) getActivity()).getMatchId();
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against a container.
        View view = View.inflate(getContext(), R.layout.fragment_match_plans_layout, null);
        listView = view.findViewById(R.id.fl_data_container);
        stateLayout = view.findViewById(R.id.sl_container);
        refreshLayout = view.findViewById(R.id.sr_refreshLayout);
        // setupListeners must come after the three findViewById calls, because it installs
        // listeners on refreshLayout and listView and would hit null references otherwise.
        setupListeners();
        adapter = new PlansAdapter();
        listView.setAdapter(adapter);
        // The initial request uses code 0. Only a failure with this code switches the state layout
        // through a() in onFailed.
        loadPlans();
        // This callback re-requests the first page with code 1 and a null offset. Since 1 is not
        // 2, the listener clears items and replaces the list with the reply.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshlayout) {
                ProjectApplication.getServerApi().getMatchDetailPlansInfo(1, null, null, matchId, new PlansListener());
            }
        });
        // This callback requests with code 2 and the current item count as offset. With 20 rows
        // shown the offset is 20, and the listener appends the reply instead of clearing.
        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshlayout) {
                ProjectApplication.getServerApi().getMatchDetailPlansInfo(2, null, items.size(), matchId, new PlansListener());
            }
        });
        return view;
    }

    private void loadPlans() {
        // A LoadingView is handed to the state layout before the first request is sent.
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getMatchDetailPlansInfo(0, null, null, matchId, new PlansListener());
    }

    private void setupListeners() {
        refreshLayout.a(new SmartRefreshAdapter() {
            @Override
            public void a(e refreshLayout, float percent, int offset, int totalHeaderDistance, int totalFooterDistance) {
                // Fires on every reported offset at or beyond the value computed from
                // Constants.IMAGE_RATIO. A long drag therefore calls expandHeader repeatedly, not
                // once.
                if (offset >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                    ((BkMatchDetailActivity) getActivity()).expandHeader();
                }
            }
        });
        // Dragging down at the top of the list expands the header, dragging up collapses it
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture anchor: set on ACTION_DOWN and compared against each ACTION_MOVE until
            // the next touch begins.
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endY = event.getY();
                        // Call the threshold T. A downward move of at least T expands the header,
                        // but only when the first visible row's top is flush with the list. An
                        // upward move of at least T collapses it whatever the scroll position.
                        // Moves smaller than T in either direction do nothing.
                        if (endY - startY >= com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)
                                && listView.getChildAt(0).getTop() == 0) {
                            ((BkMatchDetailActivity) getActivity()).expandHeader();
                        } else if (endY - startY <= -com.scwang.smartrefresh.layout.d.c.a(Constants.IMAGE_RATIO)) {
                            ((BkMatchDetailActivity) getActivity()).collapseHeader();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // handles clicks normally.
                return false;
            }
        });
    }

    /**
     * Runs on the main thread, so the handler can start a request and later touch views through
     * the listener. The event's contents are ignored, and any LimitHolder post simply reloads the
     * first page with code 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlansRefresh(LimitHolder postList) {
        ProjectApplication.getServerApi().getMatchDetailPlansInfo(1, null, null, matchId, new PlansListener());
    }

    private class PlansListener extends NetWorkListener {
        @Override
        public void onSucceedString(int what, String result) {
            // On success the state layout gets g(), and the refresh layout gets g(200) and h(200).
            // onFailed makes the same two refresh-layout calls, so both outcomes end the same way
            // for that widget.
            stateLayout.g();
            refreshLayout.g(200);
            refreshLayout.h(200);
            HomePlans homePlans = new Gson().fromJson(result, HomePlans.class);
            // Codes 0 and 1 discard the old rows, so a reload shows exactly the server's page.
            // Code 2 keeps them, and an empty appended page only shows the no_more_data toast.
            if (what != 2) {
                items.clear();
            } else if (homePlans.getItems().isEmpty()) {
                ToastUtils.showToast(R.string.no_more_data);
            }
            items.addAll(homePlans.getItems());
            // Only reachable with zero rows after the merge, for example a reload returning
            // nothing. An empty append never gets here while older rows remain.
            if (items.isEmpty()) stateLayout.b();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String msg) {
            refreshLayout.g(200);
            refreshLayout.h(200);
            // Refresh and append failures keep the current rows on screen and only toast the
            // message. The initial load, having nothing to show, also switches the state layout.
            if (what == 0) stateLayout.a();
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so no LimitHolder reload is requested once
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds one HomePlans.Item per row straight from the fragment's items list. Row count, binding
     * and click handling all read that list at call time.
     */
    private class PlansAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids shift when rows are replaced by a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanViewHolder planViewHolder;
            // New rows are inflated once and their PlanViewHolder is cached in the view tag.
            // Recycled rows reuse it, so every field below must be rebound for each position.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.home_plan_item, null);
                planViewHolder = new PlanViewHolder(convertView);
                convertView.setTag(planViewHolder);
            } else {
                planViewHolder = (PlanViewHolder) convertView.getTag();
            }
            HomePlans.Item item = items.get(position);
            // Declared final so the click listeners created below can capture them. Each bind
            // installs new listeners, replacing those left from the item the recycled row showed
            // before.
            final HomePlans.Item.Expert expert = item.getStar();
            final HomePlans.Item.Plan plan = item.getPlan();
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(expert.getAvatar())).dontAnimate().placeholder(R.mipmap.default_user_icon_gray).into(planViewHolder.avatarView);
            planViewHolder.expertNameView.setText(expert.getNickname());
            planViewHolder.expertInfoView.setText(expert.getLabel());
            String recentHistory = expert.getPlanStatistic();
            // Both branches set visibility because a recycled row may still carry VISIBLE or GONE
            // from its previous item.
            if (!StringUtils.isEmpty(recentHistory)) {
                planViewHolder.recentHistoryView.setVisibility(View.VISIBLE);
                planViewHolder.recentHistoryView.setText(recentHistory);
            } else {
                planViewHolder.recentHistoryView.setVisibility(View.GONE);
            }
            int mostLuck = expert.getConsecutiveVictoryCount();
            // A count of 0 or less hides the label. A count of 3 shows the most_luck text
            // formatted with 3.
            if (mostLuck > 0) {
                planViewHolder.mostLuckView.setVisibility(View.VISIBLE);
                planViewHolder.mostLuckView.setText(String.format(ResourceUtil.getString2(R.string.most_luck), mostLuck));
            } else {
                planViewHolder.mostLuckView.setVisibility(View.GONE);
            }
            // The accuracy rate is divided by 100 before being turned into the string that drives
            // the three rate images.
            GuessUtils.showRateImages(planViewHolder.rateLeftView, planViewHolder.rateMiddleView, planViewHolder.rateRightView, String.valueOf(expert.getAccuracyRate() / 100));
            planViewHolder.expertContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ExpertMainPageActivity.class);
                    intent.putExtra("userId", expert.getUserId());
                    getContext().startActivity(intent);
                }
            });
            planViewHolder.planInfoView.setText(plan.getTitle());
            // Boxed Integer values let a missing score stay null. The score text appears only when
            // both scores are present, otherwise the vs text is shown. Scores 98 and 87 are
            // formatted into the bifen string as 98 and 87.
            Integer homeTeamGoal, awayTeamGoal;
            homeTeamGoal = plan.getHostScore();
            awayTeamGoal = plan.getGuestScore();
            if (homeTeamGoal == null || awayTeamGoal == null) {
                planViewHolder.vsView.setText(R.string.vs);
            } else {
                planViewHolder.vsView.setText(String.format(ResourceUtil.getString2(R.string.bifen), homeTeamGoal, awayTeamGoal));
            }
            planViewHolder.homeTeamView.setText(plan.getHostName());
            planViewHolder.awayTeamView.setText(plan.getGuestName());
            // Start time is shown month/day and 24-hour time, for example 03/15 19:30.
            planViewHolder.timeView.setText(GuessUtils.formatDate(plan.getMatchStartTime(), "MM/dd HH:mm"));
            planViewHolder.updateTimeView.setText(String.format(ResourceUtil.getString2(R.string.time_update), GuessUtils.formatTimeAgo(plan.getPlanCreateAt())));
            // States 0 and 1 show the buy button. Every other state hides it and shows a state
            // label instead, with state 2 using the red string, 3 the black string, and 5, 6 and
            // any other value the text from getOrderStatusText. Each branch sets both visibilities
            // because rows are recycled across states.
            int state = plan.getState();
            switch (state) {
                case 0:
                case 1:
                    planViewHolder.stateView.setVisibility(View.GONE);
                    planViewHolder.buyView.setVisibility(View.VISIBLE);
                    // Captured for the click listener below, together with plan. The listener,
                    // however, reads isBought at click time, not at bind time.
                    final int price = plan.getPrice();
                    // A bought plan shows its recommended result and the buyed label on a gray
                    // background. An unbought plan shows only the play-type title on an orange
                    // background.
                    if (plan.isBought()) {
                        planViewHolder.buyView.setBackgroundResource(R.drawable.shape_gray_d9_small_corners_bg);
                        planViewHolder.buyView.setText(R.string.buyed);
                        planViewHolder.playTypeView.setText(plan.getRecommendResult());
                    } else {
                        planViewHolder.buyView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        planViewHolder.playTypeView.setText(GuessUtils.getPlayTypeTitleRes(plan.getPlayType()));
                        // A nonzero price shows the diamond_check text with that price. A price of
                        // 0 uses free_look, which is also formatted with the price 0.
                        if (price != 0) {
                            planViewHolder.buyView.setText(String.format(ResourceUtil.getString2(R.string.diamond_check), price));
                        } else {
                            planViewHolder.buyView.setText(String.format(ResourceUtil.getString2(R.string.free_look), price));
                        }
                    }
                    planViewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Bought plans and free unbought plans open the detail page directly.
                            // Only an unbought plan with a nonzero price goes through buyPlan2,
                            // which needs the host cast to BaseActivity.
                            if (plan.isBought()) {
                                GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                            } else {
                                if (price != 0) {
                                    GuessUtils.buyPlan2((BaseActivity) getActivity(), plan.getPlanId(), plan.getPrice());
                                } else {
                                    GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                                }
                            }
                        }
                    });
                    break;
                case 2:
                    planViewHolder.stateView.setVisibility(View.VISIBLE);
                    planViewHolder.buyView.setVisibility(View.GONE);
                    // The label background differs by state: orange for 2 and 5, gray for 3 and 6,
                    // blue for any other value.
                    planViewHolder.stateView.setText(R.string.red);
                    planViewHolder.playTypeView.setText(plan.getRecommendResult());
                    planViewHolder.stateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    planViewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 3:
                    planViewHolder.stateView.setVisibility(View.VISIBLE);
                    planViewHolder.buyView.setVisibility(View.GONE);
                    planViewHolder.stateView.setText(R.string.black);
                    planViewHolder.playTypeView.setText(plan.getRecommendResult());
                    planViewHolder.stateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    planViewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 5:
                    planViewHolder.stateView.setVisibility(View.VISIBLE);
                    planViewHolder.buyView.setVisibility(View.GONE);
                    planViewHolder.playTypeView.setText(plan.getRecommendResult());
                    // Unlike states 2 and 3, the label text here comes from getOrderStatusText
                    // rather than a fixed string.
                    planViewHolder.stateView.setText(GuessUtils.getOrderStatusText(state));
                    planViewHolder.stateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    planViewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 6:
                    planViewHolder.stateView.setVisibility(View.VISIBLE);
                    planViewHolder.buyView.setVisibility(View.GONE);
                    planViewHolder.stateView.setText(GuessUtils.getOrderStatusText(state));
                    planViewHolder.playTypeView.setText(plan.getRecommendResult());
                    planViewHolder.stateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    planViewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                // Catches every state not listed above, including 4 and any negative value. These
                // rows still open the plan detail page on click.
                default:
                    planViewHolder.stateView.setVisibility(View.VISIBLE);
                    planViewHolder.buyView.setVisibility(View.GONE);
                    planViewHolder.playTypeView.setText(plan.getRecommendResult());
                    planViewHolder.stateView.setText(GuessUtils.getOrderStatusText(state));
                    planViewHolder.stateView.setBackgroundResource(R.drawable.shape_blue_58_small_corners_bg_rec);
                    planViewHolder.planContainer.setOnClickListener(new View.OnClickListener() {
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
     * Holds the row's child views, so each view is looked up once at inflation instead of on every
     * bind.
     */
    private class PlanViewHolder {
        private CircleImageView avatarView;
        private TextView expertNameView;
        private TextView expertInfoView;
        private TextView recentHistoryView;
        private TextView mostLuckView;
        private ImageView rateLeftView;
        private ImageView rateMiddleView;
        private ImageView rateRightView;
        private TextView planInfoView;
        private TextView playTypeView;
        private TextView homeTeamView;
        private TextView vsView;
        private TextView awayTeamView;
        private TextView timeView;
        private TextView buyView;
        private TextView stateView;
        private TextView updateTimeView;
        private LinearLayout expertContainer;
        private LinearLayout planContainer;

        /**
         * Every id must exist in home_plan_item, since getView dereferences each field without
         * null checks.
         */
        public PlanViewHolder(View view) {
            avatarView = view.findViewById(R.id.iv_expert_icon);
            expertNameView = view.findViewById(R.id.tv_expert_name);
            expertInfoView = view.findViewById(R.id.tv_expert_info);
            recentHistoryView = view.findViewById(R.id.tv_recent_his);
            mostLuckView = view.findViewById(R.id.tv_most_luck);
            planInfoView = view.findViewById(R.id.tv_info);
            playTypeView = view.findViewById(R.id.tv_play_type);
            homeTeamView = view.findViewById(R.id.tv_home_team);
            awayTeamView = view.findViewById(R.id.tv_away_team);
            timeView = view.findViewById(R.id.tv_time);
            updateTimeView = view.findViewById(R.id.tv_update_time);
            buyView = view.findViewById(R.id.tv_buy);
            vsView = view.findViewById(R.id.tv_vs);
            stateView = view.findViewById(R.id.tv_plan_state);
            rateLeftView = view.findViewById(R.id.iv_rate_left);
            rateMiddleView = view.findViewById(R.id.iv_rate_middle);
            rateRightView = view.findViewById(R.id.iv_rate_right);
            expertContainer = view.findViewById(R.id.ll_expert_cotainer);
            planContainer = view.findViewById(R.id.tv_plan_contianer);
        }
    }
}
