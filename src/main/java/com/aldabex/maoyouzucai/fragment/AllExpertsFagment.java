/*
 * Shows a list of experts loaded from the server, with a follow button on each row and navigation
 * to an expert page. Every load goes through getAllExpertsData with a new ExpertsCallback: the
 * initial load as type 0 and the listener-triggered requests as types 1 and 2. The callback parses
 * the JSON, replaces or extends the shared experts list, and tells the adapter to redraw. The
 * adapter and the follow-click callbacks read and write that same list. The host activity must be
 * an ExpertsListActivity, because follow clicks drive its loading indicator.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.ExpertMainPageActivity;
import com.aldabex.maoyouzucai.activity.ExpertsListActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.AllExperts;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.codeboy.android.aligntextview.AlignTextView;

public class AllExpertsFagment extends Fragment {

    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ListView expertsListView;
    private ExpertsAdapter expertsAdapter;
    /**
     * The single backing list, shared by the adapter, the follow callback and ExpertsCallback. It
     * is cleared and refilled in place, never replaced, so the adapter always reads the current
     * contents.
     */
    private ArrayList<AllExperts.Expert> experts = new ArrayList<>();
    private ExpertsListActivity expertsActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws ClassCastException here unless the host activity is an ExpertsListActivity.
        expertsActivity = (ExpertsListActivity) getActivity();
        View view = View.inflate(getContext(), R.layout.experts_list_fragment_layout, null);
        refreshLayout = view.findViewById(R.id.sr_refreshLayout);
        stateLayout = view.findViewById(R.id.sl_container);
        expertsListView = view.findViewById(R.id.lv_experts_list);
        expertsAdapter = new ExpertsAdapter();
        // The adapter is attached before the first request, so the callback's notifyDataSetChanged
        // always has a list to refresh.
        expertsListView.setAdapter(expertsAdapter);
        // Request type 0 marks the initial load, and only this type is handled specially by
        // onFailed.
        loadExperts();
        setupRefreshListeners();
        return view;
    }

    /**
     * Registers two listeners on the refresh layout. The first requests type 1 with no offset,
     * which the callback treats as a full replacement. The second requests type 2 with the current
     * row count as the offset: with 20 experts shown it passes 20, and the results are appended.
     */
    private void setupRefreshListeners() {
        refreshLayout.a(new d() {
            @Override
            public void a_(h refreshLayout) {
                ProjectApplication.getServerApi().getAllExpertsData(1, null, null, new ExpertsCallback());
            }
        });
        refreshLayout.a(new b_2() {
            @Override
            public void a(h refreshLayout) {
                // The offset is read each time the listener fires, so it tracks rows appended by
                // earlier pages.
                ProjectApplication.getServerApi().getAllExpertsData(2, null, experts.size(), new ExpertsCallback());
            }
        });
    }

    private void loadExperts() {
        stateLayout.a(new LoadingView(getContext()));
        ProjectApplication.getServerApi().getAllExpertsData(0, null, null, new ExpertsCallback());
    }

    private class ExpertsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return experts.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpertViewHolder viewHolder;
            // A row view is inflated and given a holder only once; a recycled view brings its
            // holder back through the tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.all_experts_item, null);
                viewHolder = new ExpertViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExpertViewHolder) convertView.getTag();
            }
            // Every field below is set in both branches, because a recycled row still carries the
            // previous expert's text and visibility.
            AllExperts.Expert expert = experts.get(position);
            // The avatar path goes through GuessUtils.prependBaseUrl before loading, and the gray
            // default icon shows until the image arrives.
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependBaseUrl(expert.getAvatar())).dontAnimate()
                    .placeholder(R.mipmap.default_user_icon_gray).into(viewHolder.avatarView);
            viewHolder.nameView.setText(expert.getNickname());
            viewHolder.infoView.setText(expert.getLabel());
            viewHolder.introView.setText(expert.getIntroduction());
            String planStatistic = expert.getPlanStatistic();
            // Hidden when the statistic is empty, so rows with no plan history take no space.
            if (!StringUtils.isEmpty(planStatistic)) {
                viewHolder.planStatView.setVisibility(View.VISIBLE);
                viewHolder.planStatView.setText(planStatistic);
            } else {
                viewHolder.planStatView.setVisibility(View.GONE);
            }
            int consecutiveVictoryCount = expert.getConsecutiveVictoryCount();
            // Shown only for a positive streak; the count fills the most_luck format, so a count
            // of 3 is inserted as 3.
            if (consecutiveVictoryCount > 0) {
                viewHolder.luckView.setVisibility(View.VISIBLE);
                viewHolder.luckView.setText(String.format(ResourceUtil.getString2(R.string.most_luck), consecutiveVictoryCount));
            } else {
                viewHolder.luckView.setVisibility(View.GONE);
            }
            if (expert.isConcerned()) {
                viewHolder.concernView.setText(R.string.concerned);
                viewHolder.concernView.setBackgroundResource(R.drawable.shape_gray_e1_small_corners_bg);
                // Clearing the listener matters for a recycled row that last showed an unfollowed
                // expert; otherwise its old click handler would remain.
                viewHolder.concernView.setOnClickListener(null);
            } else {
                viewHolder.concernView.setText(R.string.concern);
                viewHolder.concernView.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                viewHolder.concernView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no logged-in user, no request is made and the login screen opens
                        // instead.
                        if (GuessUtils.getLocalUser() == null) {
                            ToastUtils.showToast(R.string.please_login);
                            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                        } else {
                            // The host's loading indicator stays up for the request and is hidden
                            // in both outcomes.
                            expertsActivity.showLoading();
                            ProjectApplication.getServerApi().doConcernExpert(expert.getUserId(),
                                    new NetWorkListener() {
                                        @Override
                                        public void onSucceed(int requestType, n<String> response) {
                                            expertsActivity.hideLoading();
                                            // The same object is updated and put back at the
                                            // captured position, then the adapter redraws, so the
                                            // row switches to the followed style without a reload.
                                            expert.setConcerned(true);
                                            experts.set(position, expert);
                                            expertsAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailed(int requestType, n<String> response,
                                                             int statusCode, String message) {
                                            expertsActivity.hideLoading();
                                            // On failure the row stays unfollowed and only the
                                            // server message is shown.
                                            ToastUtils.showToast(message);
                                        }
                                    });
                        }

                    }
                });
            }
            // Set on every bind, so a recycled row opens the expert it now shows, passing that id
            // under the "userId" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ExpertMainPageActivity.class);
                    intent.putExtra("userId", expert.getUserId());
                    getContext().startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so recycled rows skip the
     * findViewById calls.
     */
    private class ExpertViewHolder {

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView infoView;
        private TextView concernView;
        private TextView planStatView;
        private TextView luckView;
        private AlignTextView introView;

        public ExpertViewHolder(View convertView) {
            avatarView = convertView.findViewById(R.id.iv_icon);
            nameView = convertView.findViewById(R.id.tv_expert_name);
            infoView = convertView.findViewById(R.id.tv_expert_info);
            concernView = convertView.findViewById(R.id.tv_concern);
            planStatView = convertView.findViewById(R.id.tv_recent_his);
            luckView = convertView.findViewById(R.id.tv_most_luck);
            introView = convertView.findViewById(R.id.tv_intro);
        }
    }

    /**
     * Shared by all three request types; requestType tells the handlers which request answered.
     */
    private class ExpertsCallback extends NetWorkListener {

        @Override
        public void onSucceedString(int requestType, String response) {
            // These two calls run on every response, success or failure, whatever the type.
            refreshLayout.h(200);
            refreshLayout.g(200);
            stateLayout.g();
            // Parsed with a new Gson instance on each response.
            AllExperts allExperts = (new Gson()).fromJson(response, AllExperts.class);
            // 2 为加载更多，其余请求替换整个列表
            if (requestType != 2) {
                // Types 0 and 1 discard the old rows before adding. For example, with 20 rows
                // shown, a type 1 response of 15 leaves 15 rows, while a type 2 response of 15
                // leaves 35.
                experts.clear();
            } else if (allExperts.getItems().isEmpty()) {
                // An empty type 2 page adds nothing and only shows a toast, so the existing rows
                // stay.
                ToastUtils.showToast(R.string.no_more_data);
            }
            experts.addAll(allExperts.getItems());
            // Checked after merging, so this branch runs only when no rows remain, such as after a
            // type 0 or 1 response with no items.
            if (experts.isEmpty()) {
                stateLayout.b();
            }
            expertsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int requestType, n<String> response, int statusCode, String message) {
            // A failure leaves the current list untouched; for types 1 and 2 the toast is the only
            // other effect.
            refreshLayout.h(200);
            refreshLayout.g(200);
            if (requestType == 0) {
                // 仅初次加载失败时切换布局状态
                stateLayout.a();
            }
            // Shows whatever message the network layer passed to onFailed.
            ToastUtils.showToast(message);
        }
    }

}
