/*
 * Shows the signed-in user's followed experts, each with one plan, in a pull-to-refresh list.
 * Every network request goes through getConcernExpertsData with an action code: 0 for the first
 * load when the page becomes visible, 1 for pull-down refresh and for a LimitHolder event, and 2
 * for loading more, which passes the current item count. ConcernExpertsCallback clears the shared
 * items list for actions 0 and 1, appends for action 2, and then tells ExpertsAdapter to redraw.
 * The adapter binds expert details and the plan's purchase or result state to each row and opens
 * the expert page, the plan detail or a purchase when a row is tapped.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.LimitHolder;
import com.aldabex.maoyouzucai.activity.ExpertMainPageActivity;
import com.aldabex.maoyouzucai.activity.ExpertsListActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.ConcernExperts;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConcernExpertsFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ListView listView;
    /**
     * Single backing list shared by the callback and the adapter; it is replaced on actions 0 and
     * 1 and appended on action 2, and its size is the value sent with the next load-more request.
     */
    private ArrayList<ConcernExperts.Item> items = new ArrayList<>();
    private ExpertsAdapter adapter;
    /**
     * Set on each onCreateView; it stays null until then, which matters for setUserVisibleHint.
     */
    private ExpertsListActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again while the fragment instance lives, so registration is checked
        // first; EventBus throws if the same subscriber is registered twice. The matching
        // unregister is in onDestroy, not in a view callback.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast ties this fragment to ExpertsListActivity; loadConcernExperts needs it for
        // showFirstTab when no user is signed in.
        activity = (ExpertsListActivity) getActivity();
        // Inflated with no parent, so the layout's root layout parameters are not resolved against
        // a container.
        View view = View.inflate(getContext(), R.layout.experts_list_fragment_layout, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sr_refreshLayout);
        stateLayout = (StateLayout) view.findViewById(R.id.sl_container);
        listView = (ListView) view.findViewById(R.id.lv_experts_list);
        adapter = new ExpertsAdapter();
        listView.setAdapter(adapter);
        initRefreshListeners();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView has run, while activity and stateLayout are
            // still null; the exception thrown then is caught and logged here.
            try {
                loadConcernExperts();
            } catch (Exception e) {
                StubLogger.logInfo("isVisibleToUser", "first into this page");
            }
        }
    }

    private void initRefreshListeners() {
        // Pull-down listener that sends action 1, which makes the callback clear items and refill
        // them.
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                ProjectApplication.getServerApi().getConcernExpertsData(1, null, null, new ConcernExpertsCallback());
            }
        });
        // 加载
        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshlayout) {
                // Load-more listener that sends action 2 with items.size(); for example, with 20
                // rows shown it sends 20, and the callback appends what comes back.
                ProjectApplication.getServerApi().getConcernExpertsData(2, null, items.size(), new ConcernExpertsCallback());
            }
        });
    }

    /**
     * Sends a signed-out user to the first tab and the login screen instead of loading; otherwise
     * it shows a LoadingView and requests action 0.
     */
    private void loadConcernExperts() {
        if (GuessUtils.getLocalUser() == null) {
            activity.showFirstTab();
            ToastUtils.showToast(R.string.please_login);
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            stateLayout.a(new LoadingView(getContext()));
            ProjectApplication.getServerApi().getConcernExpertsData(0, null, null, new ConcernExpertsCallback());
        }
    }

    /**
     * Any LimitHolder posted on the default bus re-fetches the list as a refresh (action 1), on
     * the main thread because the callback updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(LimitHolder limitHolder) {
        ProjectApplication.getServerApi().getConcernExpertsData(1, null, null, new ConcernExpertsCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One instance is created per request and receives the same action code, which decides whether
     * the result replaces or extends the list.
     */
    private class ConcernExpertsCallback extends NetWorkListener {
        @Override
        public void onSucceedString(int action, String succeedData) {
            // These calls run on both success and failure, so the refresh layout gets them
            // whichever way a request ends.
            refreshLayout.h(200);
            refreshLayout.g(200);
            stateLayout.g();
            ConcernExperts concernExperts = new Gson().fromJson(succeedData, ConcernExperts.class);
            // Action 2 is the only append path. An empty page on action 2 produces the
            // no-more-data toast, while an empty result on actions 0 and 1 just leaves the list
            // empty.
            if (action != 2) {
                items.clear();
            } else {
                if (concernExperts.getItems().isEmpty()) {
                    ToastUtils.showToast(R.string.no_more_data);
                }
            }
            items.addAll(concernExperts.getItems());
            // Reached for any action once the new items are merged. For example, a first load that
            // returns no items leaves items empty and calls stateLayout.b().
            if (items.isEmpty()) {
                stateLayout.b();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int action, n<String> light, int responseCode, String failMessageRes) {
            refreshLayout.h(200);
            refreshLayout.g(200);
            if (action == 0) {
                stateLayout.a();
            }
            ToastUtils.showToast(failMessageRes);
        }


    }

    /**
     * Binds rows straight from items by position. Since rows are recycled, every visibility, text,
     * background and click listener is set on each call, so nothing carries over from an earlier
     * row.
     */
    private class ExpertsAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard ListView recycling: a new row gets a ViewHolder stored as its tag, and a
            // reused row gets its holder back from that tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.concern_experts_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ConcernExperts.Item item = items.get(position);
            // expert and plan are final so the click listeners below can capture them; each bind
            // replaces the listeners, so a recycled row opens its current item.
            final ConcernExperts.Item.Expert expert = item.getStar();
            final ConcernExperts.Item.Plan plan = item.getPlan();


            // The image request uses the application instance rather than the fragment. The avatar
            // path is prefixed with the base URL and the gray default icon is shown until it
            // loads.
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(expert.getAvatar())).dontAnimate().placeholder(R.mipmap.default_user_icon_gray).into(holder.avatarView);
            holder.nameView.setText(expert.getNickname());
            holder.expertInfoView.setText(expert.getLabel());
            String planStatistic = expert.getPlanStatistic();
            // A recycled row may have shown the statistic before, so an empty value has to set
            // GONE, not just skip the text.
            if (!StringUtils.isEmpty(planStatistic)) {
                holder.recentHistoryView.setVisibility(View.VISIBLE);
                holder.recentHistoryView.setText(planStatistic);
            } else {
                holder.recentHistoryView.setVisibility(View.GONE);
            }
            // Only a streak above zero is shown; for example, 3 fills the most_luck format with 3,
            // while 0 hides the view.
            int countLucky = expert.getConsecutiveVictoryCount();
            if (countLucky > 0) {
                holder.mostLuckView.setVisibility(View.VISIBLE);
                holder.mostLuckView.setText(String.format(ResourceUtil.getString2(R.string.most_luck),
                        countLucky));
            } else {
                holder.mostLuckView.setVisibility(View.GONE);
            }

            holder.usefulPlansView.setText(String.format(ResourceUtil.getString2(R.string.useful_plans), item.getNewPlanCount()));

            // The expert part of the row opens ExpertMainPageActivity with the expert's user id as
            // the "userId" extra.
            holder.expertContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ExpertMainPageActivity.class);
                    intent.putExtra("userId", expert.getUserId());
                    getContext().startActivity(intent);
                }
            });

            holder.infoTextView.setText(plan.getTitle());
            Integer hostScore = plan.getHostScore();
            Integer guestScore = plan.getGuestScore();
            // Both scores must be present to fill the bifen format, for example host 2 and guest
            // 1; if either is null the plain vs string is shown.
            if (hostScore != null && guestScore != null) {
                holder.vsView.setText(String.format(ResourceUtil.getString2(R.string.bifen), hostScore, guestScore));
            } else {
                holder.vsView.setText(R.string.vs);
            }
            holder.homeTeamView.setText(plan.getHostName());
            holder.awayTeamView.setText(plan.getGuestName());
            holder.timeView.setText(GuessUtils.formatDate(plan.getMatchStartTime(), "MM/dd HH:mm"));
            holder.updateTimeView.setText(String.format(ResourceUtil.getString2(R.string.time_update),
                    GuessUtils.formatTimeAgo(plan.getPlanCreateAt())));
            // States 0 and 1 show the buy button, 2 and 3 use fixed result labels, and 5, 6 and
            // any other value take their label from getOrderStatusText; every branch except 0 and
            // 1 opens the plan detail on tap.
            int purchaseState = plan.getState();
            switch (purchaseState) {
                case 0:
                case 1:
                    holder.planStateView.setVisibility(View.GONE);
                    holder.buyView.setVisibility(View.VISIBLE);
                    //计划是否被购买
                    final int purchasePrice = plan.getPrice();
                    // A bought plan shows its recommendation result; an unbought one shows only
                    // its play-type title, in place of the result.
                    boolean isBought = plan.isBought();
                    if (isBought) {
                        holder.buyView.setBackgroundResource(R.drawable.shape_gray_d9_small_corners_bg);
                        holder.buyView.setText(R.string.buyed);
                        //正常显示推荐结果
                        holder.playTypeView.setText(plan.getRecommendResult());
                    } else {
                        holder.buyView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                        holder.playTypeView.setText(GuessUtils.getPlayTypeTitleRes(plan.getPlayType()));
                        // A nonzero price fills the diamond_check format, for example 10. A price
                        // of 0 uses the free_look format, which is given the same 0.
                        if (purchasePrice != 0) {
                            holder.buyView.setText(String.format(ResourceUtil.getString2(R.string.diamond_check), purchasePrice));
                        } else {
                            holder.buyView.setText(String.format(ResourceUtil.getString2(R.string.free_look), purchasePrice));
                        }
                    }

                    // The tap action mirrors the label: a bought plan or a free one opens the plan
                    // detail, and a priced unbought plan goes to buyPlan2 with the plan id and
                    // price.
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bought flag is read again at tap time from the captured plan,
                            // not from the isBought value used for the label.
                            if (plan.isBought()) {
                                GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                            } else {
                                if (purchasePrice != 0) {
                                    // The host activity is cast to BaseActivity here, so this
                                    // fragment has to sit in an activity of that type for
                                    // purchases to work.
                                    GuessUtils.buyPlan2((BaseActivity) getActivity(), plan.getPlanId(), plan.getPrice());
                                } else {
                                    GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                                }
                            }
                        }
                    });
                    break;
                case 2:
                    holder.planStateView.setVisibility(View.VISIBLE);
                    holder.buyView.setVisibility(View.GONE);
                    holder.planStateView.setText(R.string.red);
                    holder.playTypeView.setText(plan.getRecommendResult());
                    holder.planStateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 3:
                    holder.planStateView.setVisibility(View.VISIBLE);
                    holder.buyView.setVisibility(View.GONE);
                    holder.planStateView.setText(R.string.black);
                    holder.playTypeView.setText(plan.getRecommendResult());
                    holder.planStateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 5:
                    holder.planStateView.setVisibility(View.VISIBLE);
                    holder.buyView.setVisibility(View.GONE);
                    holder.playTypeView.setText(plan.getRecommendResult());
                    // The status text comes from the numeric state, here 5, and the background is
                    // orange.
                    holder.planStateView.setText(GuessUtils.getOrderStatusText(purchaseState));
                    holder.planStateView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                case 6:
                    holder.planStateView.setVisibility(View.VISIBLE);
                    holder.buyView.setVisibility(View.GONE);
                    // Same as state 5 apart from the gray background.
                    holder.planStateView.setText(GuessUtils.getOrderStatusText(purchaseState));
                    holder.playTypeView.setText(plan.getRecommendResult());
                    holder.planStateView.setBackgroundResource(R.drawable.shape_gray_a2_small_corners_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuessUtils.openPlanDetail(getContext(), plan.getPlanId());
                        }
                    });
                    break;
                // Any state not listed above, including 4 and values above 6, gets its text from
                // getOrderStatusText and a blue background.
                default:
                    holder.planStateView.setVisibility(View.VISIBLE);
                    holder.buyView.setVisibility(View.GONE);
                    holder.playTypeView.setText(plan.getRecommendResult());
                    holder.planStateView.setText(GuessUtils.getOrderStatusText(purchaseState));
                    holder.planStateView.setBackgroundResource(R.drawable.shape_blue_58_small_corners_bg_rec);
                    holder.planContainer.setOnClickListener(new View.OnClickListener() {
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
     * Holds the views of one concern_experts_item row so findViewById runs once per inflated row
     * instead of on every bind.
     */
    private class ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView expertInfoView;
        private TextView recentHistoryView;
        private TextView mostLuckView;
        private TextView usefulPlansView;

        private TextView infoTextView;
        private TextView playTypeView;
        private TextView homeTeamView;
        private TextView awayTeamView;
        private TextView timeView;
        private TextView updateTimeView;
        private TextView buyView;
        private TextView vsView;
        private TextView planStateView;

        private LinearLayout expertContainer;
        private LinearLayout planContainer;

        /**
         * Every id must exist in concern_experts_item, because getView uses each field without a
         * null check.
         */
        public ViewHolder(View view) {
            avatarView = (CircleImageView) view.findViewById(R.id.iv_expert_icon);
            nameView = (TextView) view.findViewById(R.id.tv_expert_name);
            expertInfoView = (TextView) view.findViewById(R.id.tv_expert_info);
            recentHistoryView = (TextView) view.findViewById(R.id.tv_recent_his);
            mostLuckView = (TextView) view.findViewById(R.id.tv_most_luck);
            usefulPlansView = (TextView) view.findViewById(R.id.tv_useful_plans);
            infoTextView = (TextView) view.findViewById(R.id.tv_info);
            playTypeView = (TextView) view.findViewById(R.id.tv_play_type);
            homeTeamView = (TextView) view.findViewById(R.id.tv_home_team);
            awayTeamView = (TextView) view.findViewById(R.id.tv_away_team);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            updateTimeView = (TextView) view.findViewById(R.id.tv_update_time);
            buyView = (TextView) view.findViewById(R.id.tv_buy);
            vsView = (TextView) view.findViewById(R.id.tv_vs);
            planStateView = (TextView) view.findViewById(R.id.tv_plan_state);
            expertContainer = (LinearLayout) view.findViewById(R.id.ll_expert_cotainer);
            planContainer = (LinearLayout) view.findViewById(R.id.tv_plan_contianer);
        }
    }
}
