/*
 * Runs the main screen, where a bottom bar switches among five fragments that share one container
 * and each tab sets up the title bar its own way. A fragment is reused by its "home_N" tag or
 * created the first time its tab is shown. The activity listens on EventBus from onCreate until
 * onDestroy for login, match-filter and plan-refresh events; a plan-refresh event only raises a
 * flag, and onResume acts on it. At startup initViews picks the first tab, shows the activities
 * dialog before the sign-in dialog, and asks the server for version info, which can lead to a
 * delayed or a forced upgrade dialog.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.Gson;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.CodeHolder;
import com.aldabex.maoyouzucai.event.Cursor2;
import com.aldabex.maoyouzucai.event.Divider;
import com.aldabex.maoyouzucai.event.LabeledCount;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.fragment.GuessFragment;
import com.aldabex.maoyouzucai.fragment.HomeRecommandPlayFragment;
import com.aldabex.maoyouzucai.fragment.MatchFragment;
import com.aldabex.maoyouzucai.fragment.MineFragment;
import com.aldabex.maoyouzucai.fragment.NewsFragment;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.VersionUpGrade;
import com.aldabex.maoyouzucai.widget.ActivitysDialog;
import com.aldabex.maoyouzucai.widget.BkFilterDialog;
import com.aldabex.maoyouzucai.widget.BottomBar;
import com.aldabex.maoyouzucai.widget.FilterDialog;
import com.aldabex.maoyouzucai.widget.SignedDialog;
import com.aldabex.maoyouzucai.widget.TitleBar;
import com.aldabex.maoyouzucai.widget.UpgradeVersionDialog;
import com.umeng.a.c_2;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.a.h.n;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class HomePageActivity extends ActionBarActivity implements BottomBar.OnTabSelectedListener {
    /**
     * When true, the next back press posts a Cursor2 event and clears the flag instead of counting
     * toward exit; in this class only onBackPressed reads or resets it.
     */
    public boolean exitPending = false;
    private BottomBar bottomBar; // 主界面应用场景导航栏
    private GuessFragment guessFragment; //猜球界面
    private MatchFragment matchFragment; // 赛事界面
    private MineFragment mineFragment; // 个人中心界面
    private NewsFragment newsFragment; // 资讯界面
    private HomeRecommandPlayFragment recommandFragment; // 推介玩法界面
    /**
     * Set at the end of showTab; the icon handlers and onLoginSuccess branch on it (1 match, 2
     * guess, 3 recommend).
     */
    private int currentTab; //当前选中的tab位置
    /**
     * Starts at 0, so the first back press always shows the toast: currentTimeMillis minus 0 is
     * far above 3000.
     */
    private long lastBackPressTime; //上一次点击返回键时间
    /**
     * Written from the match fragment in onRightIconClick and from LabeledCount events, then
     * passed to the filter dialogs.
     */
    private String matchFilter; //赛事筛选器内容
    /**
     * Set by a Divider event and consumed once in onResume.
     */
    private boolean planRefreshPending = false; //是否需要重新显示推介玩法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so the @Subscribe methods below can also run while
        // this activity is paused or stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this, 4);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.guess));
        titleBar.setLeftIcon(R.mipmap.shopping);
        titleBar.setOnTabSelectedListener(new TitleBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // The index is broadcast, not handled here, so whoever subscribes to CodeHolder
                // decides what the tab means.
                EventBus.getDefault().post(new CodeHolder(index));
            }
        });
    }

    @Override
    protected void initViews() {
        bottomBar = (BottomBar) findViewById(R.id.bb_bottombar);
        // The vest build hides the other tabs and opens on tab 0; the normal build opens on tab 2.
        // The click listener is attached after the first showTab call, so the first tab is shown
        // directly and not through the callback.
        if (GuessUtils.isVestApp()) {
            bottomBar.hideTabs();
            bottomBar.setItemChecked(0);
            showTab(0);
            bottomBar.setOnItemClickListener(this);
        } else {
            bottomBar.setItemChecked(2);
            showTab(2);
            bottomBar.setOnItemClickListener(this);
        }
        if (GuessUtils.isVestApp()) {
            // 马甲模式不需显示签到和活动对话框
        } else {
            // With activity pops pending, the sign-in dialog waits until the activities dialog is
            // closed, so the two never stack; with none, sign-in is shown at once.
            if (GuessUtils.activitiesPops.size() > 0) {
                //需要显示活动对话框
                ActivitysDialog activitysDialog = new ActivitysDialog();
                activitysDialog.show(getSupportFragmentManager(), "activitys");
                //设置消失回调事件，在对话框消失后显示签到对话框
                activitysDialog.setOnDismissListener(new ActivitysDialog.DismissListener() {
                    @Override
                    public void onClosed() {
                        showSignInDialog();
                    }
                });
            } else {
                showSignInDialog();
            }
        }
        // The version check runs in both builds, after the dialogs above have been queued.
        checkAppVersion();
    }

    /**
     * 用户已登录且未签到时显示签到对话框
     */
    private void showSignInDialog() {
        // Shows nothing when no user is stored locally or the stored user has already signed in.
        User localUser = GuessUtils.getLocalUser();
        if (localUser != null) {
            //用户已登录
            if (!localUser.getIsSign()) {
                //显示签到对话框
                SignedDialog signedDialog = new SignedDialog();
                signedDialog.show(getSupportFragmentManager(), "sign");
            }
        }

    }

    @Override
    public void onTabSelected2(int index) {
        showTab(index);
    }

    /**
     * 显示指定位置Tab对应的Fragment
     */
    private void showTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fields are first bound to fragments the FragmentManager may already hold under their
        // tags, for example after the activity was recreated. This keeps a second copy from being
        // added to the same container.
        if (newsFragment == null) {
            newsFragment = (NewsFragment) fragmentManager.findFragmentByTag("home_0");
        }
        if (matchFragment == null) {
            matchFragment = (MatchFragment) fragmentManager.findFragmentByTag("home_1");
        }
        if (guessFragment == null) {
            guessFragment = (GuessFragment) fragmentManager.findFragmentByTag("home_2");
        }
        if (recommandFragment == null) {
            recommandFragment = (HomeRecommandPlayFragment) fragmentManager.findFragmentByTag("home_3");
        }
        if (mineFragment == null) {
            mineFragment = (MineFragment) fragmentManager.findFragmentByTag("home_4");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every fragment is hidden and then one is shown in the same transaction, so only one
        // tab's fragment is visible at a time.
        hideAllFragments(transaction); // 隐藏所有其它Fragment

        // Index 0 is news, 1 match, 2 guess, 3 recommend and 4 mine. Any other index leaves every
        // fragment hidden, but currentTab is still set to it.
        switch (index) {
            case 0:
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setupType(this, 2);
                titleBar.setTitle(ResourceUtil.getString2(R.string.news));
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                    transaction.add(R.id.fl_homepage_container, newsFragment, "home_0");
                }
                transaction.show(newsFragment);
                titleBar.showWithAnimation();
                break;

            case 1:
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setupType(this, 6);
                // The match tab gets the filter icon, which onRightIconClick turns into a filter
                // dialog.
                titleBar.refreshTabs();
                titleBar.setRightIcon(R.mipmap.filter);
                titleBar.setTitle(ResourceUtil.getString2(R.string.match));
                if (matchFragment == null) {
                    matchFragment = new MatchFragment();
                    transaction.add(R.id.fl_homepage_container, matchFragment, "home_1");
                }
                transaction.show(matchFragment);
                titleBar.showWithAnimation();
                break;

            case 2:
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setupType(this, 3);
                titleBar.setLeftIcon(R.mipmap.shopping);
                titleBar.setRightIcon(R.mipmap.activity_icon);
                titleBar.setTitle(ResourceUtil.getString2(R.string.guess));
                if (guessFragment == null) {
                    guessFragment = new GuessFragment();
                    transaction.add(R.id.fl_homepage_container, guessFragment, "home_2");
                }
                transaction.show(guessFragment);
                titleBar.showWithAnimation();
                break;

            case 3:
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setupType(this, 0);
                titleBar.setLeftIcon(R.mipmap.shopping);
                titleBar.setTitle(ResourceUtil.getString2(R.string.recommand));
                if (recommandFragment == null) {
                    recommandFragment = new HomeRecommandPlayFragment();
                    transaction.add(R.id.fl_homepage_container, recommandFragment, "home_3");
                }
                transaction.show(recommandFragment);
                titleBar.showWithAnimation();
                break;

            case 4:
                // Only this tab hides the title bar and clears its title, which is why every other
                // case first sets the bar to VISIBLE again.
                titleBar.setupType(this, 2);
                titleBar.setTitle(null);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_homepage_container, mineFragment, "home_4");
                }
                transaction.show(mineFragment);
                titleBar.hideWithAnimation();
                break;

        }
        // The commit is not immediate, so the fragment appears after this method returns;
        // currentTab changes at once.
        transaction.commit();
        currentTab = index;
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (matchFragment != null) transaction.hide(matchFragment);
        if (guessFragment != null) transaction.hide(guessFragment);
        if (mineFragment != null) transaction.hide(mineFragment);
        if (newsFragment != null) transaction.hide(newsFragment);
        if (recommandFragment != null) transaction.hide(recommandFragment);
    }

    @Override
    public void onLeftIconClick() {
        Intent intent = new Intent(this, GoodsStoreActivity.class);
        // The "from" extra is only added from the recommend tab; from any other tab the store
        // opens without it.
        if (currentTab == 3) {
            // 从推介页面进入商城
            intent.putExtra("from", 1);
            c_2.c(this, "plan_2_store_click_count");
        } else {
            // 从竞猜页面进入商城
            c_2.c(this, "guess_2_store_click_count");
        }
        startActivity(intent);
    }

    @Override
    public void onRightIconClick() {
        // The match fragment's current title and index choose the dialog. Indexes 0 to 3 open
        // FilterDialog; any other value, such as 4 or a negative one, opens BkFilterDialog.
        if (currentTab == 1) {
            // 显示筛选对话框
            matchFilter = matchFragment.getCurrentTitle();
            int selectedTab = matchFragment.getCurrentIndex();
            if (selectedTab >= 0 && selectedTab <= 3) {
                // 足彩的筛选
                new FilterDialog().setFilter(selectedTab, matchFilter).show(getSupportFragmentManager(), "filter_dialog");
            } else {
                // 篮彩的筛选
                new BkFilterDialog().withFilter(selectedTab, matchFilter).show(getSupportFragmentManager(), "bk_filter_dialog");
            }
            c_2.c(this, "matchs_filter_click_count");
        } else if (currentTab == 2) {
            Intent intent = new Intent(this, ActivitiesListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRightTextClick() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTabSelected(int index) {
        // The index is forwarded only after the news fragment has been created; before that it is
        // dropped.
        if (newsFragment != null)
            newsFragment.selectPage(index);
    }

    // 登录成功，隐藏登录按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Stub stub) {
        // The login button is hidden only when the guess tab is current and a local user now
        // exists.
        if (currentTab == 2) {
            if (GuessUtils.getLocalUser() != null) {
                titleBar.hideRightText();
            }
        }
    }

    // 更改标题栏右侧icon的显示状态，类型为3或9时隐藏该icon，否则正常显示
    // 同时类型为2、3、9、10时更新赛事筛选内容
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeStateChanged(LabeledCount labeledCount) {
        // Count 3 or 9 hides the right icon, and any other count shows it. Counts 2, 3, 9 and 10
        // also store the label as the filter. For example, count 2 shows the icon and updates the
        // filter, while count 5 shows the icon and leaves the filter as it was.
        if (labeledCount.count != 3 && labeledCount.count != 9) {
            titleBar.setRightIconGone(false);
        } else {
            titleBar.setRightIconGone(true);
        }
        if (labeledCount.count == 2 || labeledCount.count == 3
                || labeledCount.count == 9 || labeledCount.count == 10) {
            matchFilter = labeledCount.label;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanChangeRequested(Divider divider) {
        // Nothing is switched here; the switch to tab 3 waits until the activity resumes and is
        // visible again.
        planRefreshPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the field to null makes showTab look the fragment up again by its "home_3" tag,
        // and it only creates a new one if the manager holds none. The flag is cleared afterwards,
        // so the switch happens once for each Divider event.
        if (planRefreshPending) {
            bottomBar.clearSelection();
            bottomBar.setItemChecked(3);
            recommandFragment = null;
            showTab(3);
            planRefreshPending = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
        // 释放友盟的UMShareAPI
        UMShareAPI.get(this).release();
        ProjectApplication.loadAppStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so that share or auth flows started from this screen
        // get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (exitPending) {
            exitPending = false;
            EventBus.getDefault().post(new Cursor2());
        } else {
            // Two presses 2500 ms apart finish the activity. A press 4000 ms after the last one
            // only shows the toast and restarts the window from now.
            if (System.currentTimeMillis() - lastBackPressTime <= 3000) {
                finish();
            } else {
                ToastUtils.showToast(R.string.double_back_exit);
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback is released on every pause, including when another activity opens on top.
        JCVideoPlayer.releaseAllVideos(); //页面暂停时释放所有视频播放
    }

    /**
     * 检查当前版本更新信息接口
     */
    private void checkAppVersion() {
        ProjectApplication.getServerApi().getVersionUpdateInfo(new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String response) {
                // The server JSON is parsed only when shouldShowVersionGuide allows it; a newer
                // server version, compared segment by segment, schedules the dialog.
                if (GuessUtils.shouldShowVersionGuide()) {
                    Gson jsonParser = new Gson();
                    final VersionUpGrade versionUpGrade = jsonParser.fromJson(response, VersionUpGrade.class);
                    String serverVersion = versionUpGrade.getVersion();
                    //线上的版本号与当前版本逐段比较
                    if (GuessUtils.compareVersions(serverVersion, GuessUtils.getVersionName(getApplicationContext())) > 0) {
                        final UpgradeVersionDialog upgradeVersionDialog = new UpgradeVersionDialog().setVersionInfo(versionUpGrade);
                        // The dialog appears 30000 ms later. Showing it then can fail, for example
                        // after the activity's state has been saved, so any exception is logged
                        // rather than crashing the app.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //延迟30秒后才显示对话框
                                try {
                                    upgradeVersionDialog.show(getSupportFragmentManager(), "upgrade_version");
                                } catch (Exception e) {
                                    StubLogger.logInfo("upgradeDialogerror", e.getMessage());
                                }
                            }
                        }, 30000);
                    }
                }
            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
                // Only response code 2000 is handled. The forced dialog takes its version from
                // data.android in the body and is shown at once, without the
                // shouldShowVersionGuide check; errorMessage is toasted whether or not the dialog
                // was built.
                switch (responseCode) {
                    case 2000:
                        // 强制更新，显示更新框
                        String responseBody = response.f();
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String data = jsonObject.getJSONObject("data").getString("android");
                            VersionUpGrade versionUpGrade = new VersionUpGrade();
                            versionUpGrade.setVersion(data);
                            UpgradeVersionDialog upgradeDialog = new UpgradeVersionDialog().setVersionInfo(versionUpGrade);
                            upgradeDialog.setForced(); //强制更新
                            upgradeDialog.show(getSupportFragmentManager(), "upgrade_version_force");
                        } catch (JSONException e) {
                            ToastUtils.showToast(errorMessage);
                        }

                        ToastUtils.showToast(errorMessage);
                        break;

                    default:
                        break;
                }
            }
        });
    }

}
