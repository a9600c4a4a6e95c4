/*
 * Shows the signed-in user's profile screen: avatar, name, gender, VIP badge, coin and diamond
 * totals, and badges counting open tasks and valid red packets, with each row opening another
 * activity. onCreateView inflates the layout, registers with EventBus and calls initViews, which
 * wires the clicks and calls refreshUserInfo. That method reloads the user from GuessUtils and
 * either resets the view to the logged-out state or fills it in and starts two network requests
 * whose listeners set the badge counts. All four event handlers rerun refreshUserInfo, and onClick
 * reads the user field that refreshUserInfo caches, so taps go to login whenever the last refresh
 * found no user.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.event.Placeholder;
import com.aldabex.maoyouzucai.event.BalanceChangeEvent;
import com.aldabex.maoyouzucai.event.DiamondsChangeEvent;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.activity.BalanceRecordActivity;
import com.aldabex.maoyouzucai.activity.BannerDetailActivity;
import com.aldabex.maoyouzucai.activity.BonusRecordActivity;
import com.aldabex.maoyouzucai.activity.BuyedPlansActivity;
import com.aldabex.maoyouzucai.activity.GetCoinActivity;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MessageFeedBackActivity;
import com.aldabex.maoyouzucai.activity.RedPacketActivity;
import com.aldabex.maoyouzucai.activity.SettingsActivity;
import com.aldabex.maoyouzucai.activity.UserDataActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.RedPacketItems;
import com.aldabex.maoyouzucai.network.models.Tasks;
import com.aldabex.maoyouzucai.widget.ShareDialog;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set by refreshUserInfo; onClick treats null as logged out and sends every tap to the login
     * screen, so this must be current before clicks are handled.
     */
    private User user;
    private CircleImageView avatarView;
    private ImageView genderIcon, vipIcon;
    private TextView nameText, balanceText, diamondsText, rechargeText, coinCountText, redPacketCountText, idText,
            loginContainerText;
    private LinearLayout userContainer;
    /**
     * Both task lists are rebuilt by TasksListener on each response and are used only to compute
     * the task badge; they start empty, so a failed request leaves no count.
     */
    private List<Tasks.VipTask> vipTasks = new ArrayList<>();
    private List<Tasks.Task> tasks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against container.
        rootView = inflater.inflate(R.layout.fragment_mine_layout, null);
        // Registration happens here and is undone only in onDestroy, so the event handlers keep
        // firing while the fragment is hidden and keep its view current.
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        avatarView = (CircleImageView) rootView.findViewById(R.id.ci_mine_icon);
        genderIcon = (ImageView) rootView.findViewById(R.id.iv_mine_gender);
        nameText = (TextView) rootView.findViewById(R.id.tv_mine_name);
        balanceText = (TextView) rootView.findViewById(R.id.tv_mine_balance);
        diamondsText = (TextView) rootView.findViewById(R.id.tv_mine_diamonds_balance);
        rechargeText = (TextView) rootView.findViewById(R.id.tv_recharge);
        vipIcon = (ImageView) rootView.findViewById(R.id.iv_mine_vip);
        coinCountText = (TextView) rootView.findViewById(R.id.tv_get_coin_count);
        redPacketCountText = (TextView) rootView.findViewById(R.id.tv_red_packet_count);
        idText = (TextView) rootView.findViewById(R.id.tv_id);
        loginContainerText = (TextView) rootView.findViewById(R.id.tv_login_container);

        userContainer = (LinearLayout) rootView.findViewById(R.id.ll_user_container);

        //设置点击事件
        userContainer.setOnClickListener(this);
        rootView.findViewById(R.id.rl_login_container).setOnClickListener(this);
        rootView.findViewById(R.id.mtv_invite_friends).setOnClickListener(this);
        rootView.findViewById(R.id.mtv_messages).setOnClickListener(this);
        rootView.findViewById(R.id.mtv_settings).setOnClickListener(this);
        rootView.findViewById(R.id.mtv_balance_record).setOnClickListener(this);
        rootView.findViewById(R.id.mtv_bonus_record).setOnClickListener(this);
        rootView.findViewById(R.id.mtv_buyed_plans).setOnClickListener(this);
        rootView.findViewById(R.id.mtv_guess_record).setOnClickListener(this);
        rootView.findViewById(R.id.ll_get_coin).setOnClickListener(this);
        rootView.findViewById(R.id.ll_red_packet).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);

        // refreshUserInfo never touches the record rows or the red-packet container, and it only
        // makes the VIP icon visible outside vest mode, so hiding them once here holds across
        // later refreshes.
        refreshUserInfo();
        if (GuessUtils.isVestApp()) {
            rootView.findViewById(R.id.mtv_balance_record).setVisibility(View.GONE);
            rootView.findViewById(R.id.mtv_bonus_record).setVisibility(View.GONE);
            rootView.findViewById(R.id.mtv_guess_record).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_mine_vip).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_red_packet_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.mtv_buyed_plans).setVisibility(View.GONE);
        }
    }

    /**
     * 根据是否登录来设置界面
     */
    private void refreshUserInfo() {
        // Fetched afresh on every call, so each event handler sees whatever user GuessUtils
        // returns now rather than the earlier value.
        user = GuessUtils.getLocalUser();
        // Logged-out branch: every value and badge is reset, because this can follow a logout
        // while the view still shows the previous user's data.
        if (user == null) {
            nameText.setText(ResourceUtil.getString2(R.string.no_login));
            avatarView.setImageResource(R.mipmap.default_user_icon);
            rechargeText.setVisibility(View.INVISIBLE);
            balanceText.setText("0");
            diamondsText.setText("0");
            vipIcon.setImageResource(R.mipmap.vip_negative);
            coinCountText.setText(null);
            redPacketCountText.setText(null);
            vipIcon.setVisibility(View.INVISIBLE);
            idText.setText(null);
            userContainer.setVisibility(View.INVISIBLE);
            loginContainerText.setVisibility(View.VISIBLE);
            coinCountText.setVisibility(View.INVISIBLE);
            redPacketCountText.setVisibility(View.INVISIBLE);
        } else {
            userContainer.setVisibility(View.VISIBLE);
            loginContainerText.setVisibility(View.GONE);
            // In vest mode the recharge button and VIP icon stay hidden even for a logged-in user.
            if (!GuessUtils.isVestApp()) {
                rechargeText.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.VISIBLE);
            }
            if (user.getIsVip()) {
                vipIcon.setImageResource(R.mipmap.vip);
            } else {
                vipIcon.setImageResource(R.mipmap.vip_negative);
            }
            nameText.setText(user.getNickname());
            int gender = user.getGender();
            // The balance shows GuessUtils.getTotalCoins(user) rather than a single field read
            // from the user.
            balanceText.setText(String.valueOf(GuessUtils.getTotalCoins(user)));
            diamondsText.setText(String.valueOf(user.getDiamonds()));
            // A gender value other than 0, 1 or 2 leaves the gender icon as it was before.
            switch (gender) {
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
            //设置用户头像
            Glide.with(ProjectApplication.getInstance()).load(GuessUtils.prependResourceUrl(user.getAvatar())).placeholder(R.mipmap.default_user_icon).dontAnimate().into(avatarView);
            // The id string resource is a format pattern filled with user.getId().
            idText.setText(String.format(ResourceUtil.getString2(R.string.id__), user.getId()));

            //获取任务数据
            ProjectApplication.getServerApi().getTasksDetailData(new TasksListener());
            //获取红包数据
            ProjectApplication.getServerApi().getRedPacketListData(0, 0, null, new RedPacketListener());
        }
    }

    /**
     * Runs when the host shows or hides this fragment without recreating it; only the shown
     * transition calls GuessUtils.refreshUserInfo, which is a different method from this class's
     * refreshUserInfo.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            GuessUtils.refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // With no user, every clickable view opens the login screen instead of its own target,
        // including the settings and messages rows.
        if (user == null) {
            openActivity(LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            // The avatar, the user block, the name and the login row all lead to the profile data
            // screen.
            case R.id.ci_mine_icon:
            case R.id.ll_user_container:
            case R.id.tv_mine_name:
            case R.id.rl_login_container:
                openActivity(UserDataActivity.class);
                break;
            case R.id.tv_recharge:
                openActivity(GoodsStoreActivity.class);
                break;
            case R.id.ll_get_coin:
                openActivity(GetCoinActivity.class);
                break;
            case R.id.ll_red_packet:
                openActivity(RedPacketActivity.class);
                break;
            case R.id.mtv_guess_record:
                openActivity(GuessRecordActivity.class);
                break;
            case R.id.mtv_bonus_record:
                openActivity(BonusRecordActivity.class);
                break;
            case R.id.mtv_buyed_plans:
                openActivity(BuyedPlansActivity.class);
                break;
            case R.id.mtv_balance_record:
                openActivity(BalanceRecordActivity.class);
                break;
            case R.id.mtv_invite_friends:
                // Invite friends normally opens the invite page in BannerDetailActivity with url
                // and title extras; in vest mode it shows a share dialog with the download link
                // instead.
                if (!GuessUtils.isVestApp()) {
                    Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                    intent.putExtra("url", ApiEndpoints.getInviteFriendsUrl());
                    intent.putExtra("title", ResourceUtil.getString2(R.string.invite_friends));
                    getActivity().startActivity(intent);
                } else {
                    // The cast requires the host activity to be HomePageActivity; any other host
                    // throws ClassCastException here.
                    HomePageActivity activity = (HomePageActivity) getActivity();

                    new ShareDialog(activity)
                            .setShareContent(Constants.APP_DOWNLOAD_URL,
                                    ResourceUtil.getString2(R.string.share_title),
                                    ResourceUtil.getString2(R.string.share_content))
                            .show();
                }

                break;
            case R.id.mtv_messages:
                openActivity(MessageFeedBackActivity.class);
                break;
            case R.id.mtv_settings:
                openActivity(SettingsActivity.class);
        }
    }

    /**
     * 用户信息改变时会刷新当前界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(Sentinel event) {
        refreshUserInfo();
    }

    /**
     * 退出登录后刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(Placeholder event) {
        // refreshUserInfo overwrites this field from GuessUtils.getLocalUser(), so the logged-out
        // view appears only if that call returns null after logout.
        user = null;
        refreshUserInfo();
    }

    /**
     * 平台币金额改变时刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangeEvent(BalanceChangeEvent event) {
        // Balance and diamond changes both rebuild the whole view, which also sends the task and
        // red-packet requests again.
        refreshUserInfo();
    }

    /**
     * 钻石改变后刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiamondsChangeEvent(DiamondsChangeEvent event) {
        refreshUserInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; without it the bus would keep a reference
        // to this fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取任务数据后的回调
     */
    private class TasksListener extends NetWorkListener {
        @Override
        public void onSucceedString(int responseCode, String jsonResult) {
            // The JSON is parsed with a new Gson each time, and both lists are cleared before
            // refilling, so repeated refreshes don't add up old counts.
            Tasks taskData = new com.google.gson.Gson().fromJson(jsonResult, Tasks.class);
            vipTasks.clear();
            tasks.clear();
            vipTasks.addAll(taskData.getVipTasks());
            List<Tasks.Task> allTasks = taskData.getTasks();
            for (int i = 0; i < allTasks.size(); i++) {
                // Tasks with status 2 are left out, while every VIP task counts; e.g. 5 tasks, 2
                // of them at status 2, plus 1 VIP task gives a badge of 4.
                if (allTasks.get(i).getStatus() != 2) {
                    tasks.add(allTasks.get(i));
                }
            }
            int count = tasks.size() + vipTasks.size();
            // A zero total hides the badge rather than showing 0.
            if (count <= 0) {
                coinCountText.setVisibility(View.INVISIBLE);
            } else {
                coinCountText.setVisibility(View.VISIBLE);
                coinCountText.setText(String.valueOf(count));
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            // A failure only shows the message; the badge keeps whatever state it had.
            ToastUtils.showToast(message);
        }
    }

    /**
     * 获取红包数据后的回调
     */
    private class RedPacketListener extends NetWorkListener {

        @Override
        public void onSucceedString(int responseCode, String jsonResult) {
            RedPacketItems redPacketItems = new com.google.gson.Gson().fromJson(jsonResult, RedPacketItems.class);
            // The badge uses the valid count carried by the parsed response; a count of 0 or less
            // hides it.
            int count = redPacketItems.getValidCount();
            if (count > 0) {
                redPacketCountText.setVisibility(View.VISIBLE);
                redPacketCountText.setText(String.valueOf(count));
            } else {
                redPacketCountText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String message) {
            ToastUtils.showToast(message);
        }
    }

    /**
     * 跳转到下一个界面
     */
    public void openActivity(Class clazz) {
        // Every plain navigation from onClick comes through here with no extras; the invite case
        // builds its own intent because it needs url and title extras.
        startActivity(new Intent(getActivity(), clazz));
    }
}
