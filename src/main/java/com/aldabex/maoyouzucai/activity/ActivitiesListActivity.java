/*
 * Shows a list of activities fetched from the server. initViews shows a LoadingView inside the
 * StateLayout and sends one request. On success the JSON is parsed with Gson into Activitys, and
 * its entries are copied into the activities field. An empty result changes the state layout;
 * otherwise a ListView adapter is set that reads the same field. Each row shows the description
 * and a cover image loaded by Glide. Tapping either the cover or the go button opens the entry's
 * title and url through GuessUtils. A failed request changes the state layout and logs the error
 * message.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Activitys;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.yanzhenjie.a.h.n;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListActivity extends ActionBarActivity {

    /**
     * Wraps the list so loading, empty and failure states can be shown in place of the ListView.
     */
    private StateLayout stateLayout;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activities_list;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this,0);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.activities_list));
    }

    /**
     * Shared between the network callback that fills it and the adapter that reads it. It is
     * initialised in the constructor, so it exists before any lifecycle hook runs.
     */
    private List<Activitys.ActivitiyBean> activities = new ArrayList<>();

    @Override
    protected void initViews() {
        stateLayout = findViewById(R.id.sl_container);
        listView = findViewById(R.id.lv_list);
        stateLayout.a(new LoadingView(this));
        // The request is sent once per call to initViews. Its callbacks touch the views, so
        // findViewById must have run before it is made.
        ProjectApplication.getServerApi().getActivitysInfo(new NetWorkListener() {

            @Override
            public void onSucceedString(int what, String response) {
                stateLayout.g();
                // The response must be valid JSON for Activitys, or Gson throws. getActivities()
                // must return a non-null list, because addAll iterates it.
                Activitys activitys = new Gson().fromJson(response, Activitys.class);
                // Clearing before addAll makes the field hold only this response's entries, with
                // no duplicates from an earlier fill.
                activities.clear();
                activities.addAll(activitys.getActivities());
                // The adapter is created only when there is at least one entry. With zero entries
                // the ListView keeps whatever adapter it had before, and only the state layout
                // changes.
                if (activities.isEmpty()) {
                    stateLayout.b();
                } else {
                    listView.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            // The count is read live from the shared field, so it always matches
                            // the list that getView indexes.
                            return activities.size();
                        }

                        @Override
                        public Object getItem(int i) {
                            // Returns the position itself rather than the bean; callers of getItem
                            // get an Integer.
                            return i;
                        }

                        @Override
                        public long getItemId(int i) {
                            return i;
                        }

                        @Override
                        public View getView(int i, View view, ViewGroup viewGroup) {
                            ActivityViewHolder holder = null;
                            if (view == null) {
                                view = View.inflate(viewGroup.getContext(), R.layout.activity_item, null);
                                holder = new ActivityViewHolder(view);
                                view.setTag(holder);
                            } else {
                                holder = (ActivityViewHolder) view.getTag();
                            }
                            // The bean is effectively final, so both click listeners below capture
                            // this row's entry. For example, the row at position 2 always opens
                            // entry 2's url.
                            Activitys.ActivitiyBean activitiyBean = activities.get(i);
                            holder.title.setText(activitiyBean.getDescription());
                            // Loads with the application context rather than the activity. The
                            // image path from the bean is passed through prependBaseUrl before
                            // loading.
                            Glide.with(getApplicationContext()).load(GuessUtils.prependBaseUrl(activitiyBean.getImg())).into(holder.cover);
                            // The listeners are set again on every bind, because a recycled view
                            // still carries the listener of the entry it showed before.
                            holder.goButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GuessUtils.openNotificationTarget(false, activitiyBean.getTitle(), activitiyBean.getUrl(), null, ActivitiesListActivity.this);
                                }
                            });
                            holder.cover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GuessUtils.openNotificationTarget(false, activitiyBean.getTitle(), activitiyBean.getUrl(), null, ActivitiesListActivity.this);
                                }
                            });
                            // The divider above a row is hidden only for position 0; every later
                            // row shows it. Both branches are needed, because a recycled view may
                            // arrive from a row with the other setting.
                            if (i == 0) {
                                holder.topLine.setVisibility(View.GONE);
                            } else {
                                holder.topLine.setVisibility(View.VISIBLE);
                            }
                            return view;
                        }
                    });
                }
            }

            @Override
            public void onFailed(int what, n<String> response, int network_error, String error_message) {
                stateLayout.a();
                StubLogger.logInfo("xyz + initActivitiewInfo", error_message);
            }
        });
    }


    /**
     * Caches the four child views of one row so getView avoids repeated findViewById calls on
     * recycled views.
     */
    private class ActivityViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView goButton;
        private View topLine;

        public ActivityViewHolder(View view) {
            cover = view.findViewById(R.id.iv_activity_cover);
            title = view.findViewById(R.id.tv_title);
            goButton = view.findViewById(R.id.tv_go);
            topLine = view.findViewById(R.id.v_top_line);
        }
    }
}
