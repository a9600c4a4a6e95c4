/*
 * Shows the user's profile header and three task lists, for VIP daily rewards, pending tasks and
 * finished tasks, and lets the user claim coins from them. initViews registers with EventBus,
 * fills the header through refreshUserInfo, attaches one BaseAdapter per list over the shared
 * lists, then requests task data; onResume requests it again. TasksDetailListener rebuilds the
 * three lists from the reply, sorting tasks by status into finished or pending, shows or hides
 * labels and divider lines, and notifies the adapters. Claim buttons call the server and then
 * GuessUtils.refreshUserInfo; a Sentinel event redraws the header and a Divider event closes the
 * screen.
 */
package com.aldabex.maoyouzucai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.fingdo.statelayout.StateLayout;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.event.Divider;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Tasks;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.PayFailedDialog;
import com.aldabex.maoyouzucai.widget.PaySucceedDialog;
import com.aldabex.maoyouzucai.widget.SignedDialog;
import com.aldabex.maoyouzucai.widget.TaskProgressView;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Description:领取金币页面
 */
public class GetCoinActivity extends ActionBarActivity implements View.OnClickListener {
    private CircleImageView avatarView;
    private ImageView genderIcon;
    private ImageView vipIcon;
    private TextView nameText;
    private TextView balanceText;
    private TextView signButton;

    private View notFinishedLine;
    private TextView notFinishedLabel;
    private TextView finishedLabel;
    private View vipBottomLine;
    private View finishedBottomLine;

    private ListView vipListView;
    private ListView pendingListView;
    private ListView finishedListView;

    private VipTaskAdapter vipAdapter;
    private PendingTaskAdapter pendingAdapter;
    private FinishedTaskAdapter finishedAdapter;

    private StateLayout stateLayout;

    /**
     * Shared by TasksDetailListener, which clears and refills them, and by the adapters, which
     * read them by position; they are changed in place, so each adapter keeps reading the same
     * list object.
     */
    private List<Tasks.Task> finishedTasks = new ArrayList<>();
    private List<Tasks.Task> pendingTasks = new ArrayList<>();
    private List<Tasks.VipTask> vipTasks = new ArrayList<>();

    /**
     * Set by refreshUserInfo; onClick checks its sign flag, so the sign button acts on the state
     * from the last refreshUserInfo call.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_coin;
    }

    @Override
    protected void initViews() {
        // Guarded because EventBus throws when an already registered subscriber registers again;
        // the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        avatarView = (CircleImageView) findViewById(R.id.ci_mine_icon);
        genderIcon = (ImageView) findViewById(R.id.iv_mine_gender);
        nameText = (TextView) findViewById(R.id.tv_mine_name);
        balanceText = (TextView) findViewById(R.id.tv_mine_balance);
        signButton = (TextView) findViewById(R.id.tv_sign);
        stateLayout = findViewById(R.id.sl_container);
        vipIcon = findViewById(R.id.iv_mine_vip);
        vipBottomLine = findViewById(R.id.v_vip_bot_line);
        notFinishedLine = findViewById(R.id.v_nf_line);
        finishedBottomLine = findViewById(R.id.v_f_bot_line);

        // Called before the labels and lists are looked up; that order works because it only
        // touches header views that were found above.
        refreshUserInfo();

        notFinishedLabel = findViewById(R.id.tv_notfinished);
        finishedLabel = findViewById(R.id.tv_finished);

        vipListView = (ListView) findViewById(R.id.lv_vip_task);
        pendingListView = (ListView) findViewById(R.id.lv_hangin_task);
        finishedListView = (ListView) findViewById(R.id.lv_finished_task);

        vipAdapter = new VipTaskAdapter();
        vipListView.setAdapter(vipAdapter);
        pendingAdapter = new PendingTaskAdapter();
        pendingListView.setAdapter(pendingAdapter);
        finishedAdapter = new FinishedTaskAdapter();
        finishedListView.setAdapter(finishedAdapter);

        signButton.setOnClickListener(this);

        loadTasks();
    }

    private void loadTasks() {
        // Requests data only when a local user with a non-empty token exists; otherwise the lists
        // keep their current contents and no loading view is attached.
        User user = GuessUtils.getLocalUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            stateLayout.a(new LoadingView(this));
            ProjectApplication.getServerApi().getTasksDetailData(new TasksDetailListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.smoothScrollTo(0, 20);
        // Runs on every resume. It skips the token check and the loading view used in
        // loadTasks.
        ProjectApplication.getServerApi().getTasksDetailData(new TasksDetailListener());
    }

    private class TasksDetailListener extends NetWorkListener {
        @Override
        public void onSucceedString(int requestCode, String data) {
            // The reply must contain both task arrays, because addAll and size() below are called
            // on them without null checks.
            Tasks taskDetail = new Gson().fromJson(data, Tasks.class);
            // Cleared before refilling, so repeated loads from initViews, onResume and a claim
            // replace the lists instead of appending to them.
            vipTasks.clear();
            finishedTasks.clear();
            pendingTasks.clear();

            vipTasks.addAll(taskDetail.getVipTasks());

            List<Tasks.Task> resTasks = taskDetail.getTasks();
            // Status 2 counts as finished and every other value, including the 0 and 1 that
            // PendingTaskAdapter handles, counts as pending; for example, statuses [0, 2, 1] give
            // pending [0, 1] and finished [2].
            for (int j = 0; j < resTasks.size(); j++) {
                if (resTasks.get(j).getStatus() == 2) {
                    finishedTasks.add(resTasks.get(j));
                } else {
                    pendingTasks.add(resTasks.get(j));
                }
            }

            // The finished label and the line above it appear only when at least one task is
            // finished.
            if (finishedTasks.isEmpty()) {
                finishedLabel.setVisibility(View.GONE);
                notFinishedLine.setVisibility(View.GONE);
            } else {
                finishedLabel.setVisibility(View.VISIBLE);
                notFinishedLine.setVisibility(View.VISIBLE);
            }

            // The pending label and finishedBottomLine are hidden when no task is pending.
            if (pendingTasks.isEmpty()) {
                finishedBottomLine.setVisibility(View.GONE);
                notFinishedLabel.setVisibility(View.GONE);
            } else {
                finishedBottomLine.setVisibility(View.VISIBLE);
                notFinishedLabel.setVisibility(View.VISIBLE);
            }

            vipAdapter.notifyDataSetChanged();
            pendingAdapter.notifyDataSetChanged();
            finishedAdapter.notifyDataSetChanged();
            stateLayout.g();
            // The VIP divider follows whether vipTasks is empty, and this check runs after the
            // adapters are notified.
            if (vipTasks.isEmpty()) {
                vipBottomLine.setVisibility(View.GONE);
            } else {
                vipBottomLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailed(int requestCode, n<String> callBack, int responseCode, String message) {
            ToastUtils.showToast(message);
            stateLayout.d();
        }
    }

    /**
     * Binds vipTasks into vip_task_item rows; getItem returns null, so code that needs a row's
     * task reads vipTasks by position instead.
     */
    private class VipTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vipTasks.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when none is recycled, but the child views are looked up
            // again on every bind because no holder is kept.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.vip_task_item, null);
            }
            ImageView vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip_icon);
            TextView coinText = (TextView) convertView.findViewById(R.id.tv_item_bonus);
            TextView vipText = (TextView) convertView.findViewById(R.id.tv_vip_type);
            TextView getButton = (TextView) convertView.findViewById(R.id.tv_item_get);

            final Tasks.VipTask vipTask = vipTasks.get(position);

            Glide.with(getApplicationContext()).load(GuessUtils.prependBaseUrl(vipTask.getIconUrl()))
                    .error(R.mipmap.all_alpha_img)
                    .placeholder(R.mipmap.all_alpha_img)
                    .into(vipIcon);
            coinText.setText(String.valueOf(vipTask.getFreeCoins()));

            // Type 0 shows the week label and type 1 the month label; any other value leaves
            // whatever text the recycled row had before.
            if (vipTask.getVipType() == 0) {
                vipText.setText(R.string.vip_week);
            } else if (vipTask.getVipType() == 1) {
                vipText.setText(R.string.vip_month);
            }

            // A new listener is set on each bind and captures this row's position and task; on
            // success the reward dialog uses the task's coin count, GuessUtils.refreshUserInfo is
            // called, and the entry at the captured position is removed from vipTasks before the
            // list is redrawn.
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    ProjectApplication.getServerApi().getVipDailyCoins(vipTask.getVipId(), new NetWorkListener() {
                        @Override
                        public void onSucceedJSON(int requestCode, JSONObject data) {
                            hideLoading();
                            new PaySucceedDialog().setContent(ResourceUtil.getString2(R.string.get_success), vipTask.getFreeCoins(), null, null)
                                    .show(getSupportFragmentManager(), "getSuccess");
                            GuessUtils.refreshUserInfo();
                            vipTasks.remove(position);
                            vipAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(int requestCode, n<String> callBack, int responseCode, String message) {
                            hideLoading();
                            new PayFailedDialog().setContent(ResourceUtil.getString2(R.string.get_failed), null).show(getSupportFragmentManager(), "getFailed");
                        }
                    });
                }
            });
            return convertView;
        }
    }

    private class PendingTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pendingTasks.size();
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
            // The holder is stored in the view tag, so recycled task_item rows skip findViewById;
            // FinishedTaskAdapter inflates the same layout with the same holder type.
            final TaskViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.task_item, null);
                holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }
            final Tasks.Task task = pendingTasks.get(position);
            // With status 0, the button opens the task's skip URL through
            // GuessUtils.openNotificationTarget, with this activity as the context.
            if (task.getStatus() == 0) { // 进度未完成
                holder.getButton.setBackgroundResource(R.drawable.shape_go_finish_bg);
                holder.getButton.setText(R.string.go_finish);
                holder.getButton.setTextColor(Color.WHITE);

                holder.getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuessUtils.openNotificationTarget(false,
                                "",
                                task.getSkipUrl(),
                                null,
                                GetCoinActivity.this);
                    }
                });
            } else if (task.getStatus() == 1) { // 进度完成
                // With status 1, the button claims the reward; on success it calls loadTasks,
                // which fetches and re-sorts every list from the server's new statuses instead of
                // editing pendingTasks locally.
                holder.getButton.setBackgroundResource(R.drawable.shape_orange_bg_rec);
                holder.getButton.setText(R.string.get_now);
                holder.getButton.setTextColor(Color.WHITE);

                holder.getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        ProjectApplication.getServerApi().getTaskCoins(task.getTaskId(), new NetWorkListener() {
                            @Override
                            public void onSucceedJSON(int requestCode, JSONObject data) {
                                hideLoading();
                                new PaySucceedDialog().setContent(ResourceUtil.getString2(R.string.get_success), task.getFreeCoins(), null, null)
                                        .show(getSupportFragmentManager(), "getSuccess");
                                GuessUtils.refreshUserInfo();
                                loadTasks();
                            }

                            @Override
                            public void onFailed(int requestCode, n<String> callBack, int responseCode, String message) {
                                hideLoading();
                                new PayFailedDialog().setContent(ResourceUtil.getString2(R.string.get_failed), null).show(getSupportFragmentManager(), "getFailed");
                            }
                        });

                    }
                });
            }
            // Progress, bonus and name are bound for every pending row, whatever its status.
            holder.progressView.setProgress(task.getCurrentPro(), task.getTotalPro());
            holder.bonusText.setText(String.valueOf(task.getFreeCoins()));
            holder.taskNameText.setText(task.getTaskDetail());
            return convertView;
        }
    }

    private class FinishedTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return finishedTasks.size();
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
            TaskViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.task_item, null);
                holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }

            Tasks.Task task = finishedTasks.get(position);

            // Finished rows get a grey button that is only a label, with no click listener set
            // here, and the progress bar is made invisible.
            holder.getButton.setBackgroundResource(R.drawable.shape_getcode_pressed);
            holder.getButton.setText(R.string.geted);
            holder.getButton.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));


            holder.progressView.setVisibility(View.INVISIBLE);

            holder.bonusText.setText(String.valueOf(task.getFreeCoins()));
            holder.taskNameText.setText(task.getTaskDetail());

            return convertView;
        }
    }

    /**
     * Holds the four child views of a task_item row; both task adapters use it.
     */
    private class TaskViewHolder {
        private TextView getButton;
        private TaskProgressView progressView;
        private TextView bonusText;
        private TextView taskNameText;

        public TaskViewHolder(View convertView) {
            bonusText = (TextView) convertView.findViewById(R.id.tv_item_bonus_num);
            taskNameText = (TextView) convertView.findViewById(R.id.tv_task_name);
            progressView = (TaskProgressView) convertView.findViewById(R.id.tpv_item_pg);
            getButton = (TextView) convertView.findViewById(R.id.tv_item_get);
        }
    }

    /**
     * Reads the locally stored user and redraws the header; when no user is stored it does
     * nothing, so the header keeps whatever it showed before.
     */
    private void refreshUserInfo() {
        currentUser = GuessUtils.getLocalUser();
        if (currentUser != null) {
            if (currentUser.getIsVip()) {
                vipIcon.setImageResource(R.mipmap.vip);
            } else {
                vipIcon.setImageResource(R.mipmap.vip_negative);
            }
            nameText.setText(currentUser.getNickname());
            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependBaseUrl(currentUser.getAvatar()))
                    .placeholder(R.mipmap.default_user_icon)
                    .dontAnimate()
                    .into(avatarView);

            balanceText.setText(String.valueOf(GuessUtils.getTotalCoins(currentUser)));

            // This branch only switches the button to the disabled "signed" style; nothing in this
            // class enables it again, so it stays disabled for the life of the activity.
            if (currentUser.getIsSign()) {
                signButton.setBackgroundResource(R.drawable.shape_gray_a2_storke_rec);
                signButton.setText(ResourceUtil.getString2(R.string.already_signed));
                signButton.setTextColor(ResourceUtil.getColor2(R.color.colorGray_A2));
                signButton.setEnabled(false);
            }

            // Genders 0 and 1 both show the male icon and 2 the female icon; any other value
            // leaves the icon unchanged.
            switch (currentUser.getGender()) {
                case 0:
                    genderIcon.setImageResource(R.mipmap.male);
                    break;
                case 1:
                    genderIcon.setImageResource(R.mipmap.male);
                    break;
                case 2:
                    genderIcon.setImageResource(R.mipmap.female);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign:
                // Opens the dialog only when a user is loaded and has not signed; after signing,
                // setEnabled(false) in refreshUserInfo already stops the click from arriving.
                if (currentUser != null && !currentUser.getIsSign()) {
                    new SignedDialog().show(getSupportFragmentManager(), "signed");
                }
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.get_coin));
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdateEvent(Sentinel event) {
        refreshUserInfo();
    }

    /**
     * A Divider event finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(Divider event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews.
        EventBus.getDefault().unregister(this);
    }
}
