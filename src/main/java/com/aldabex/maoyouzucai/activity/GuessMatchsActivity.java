/*
 * Hosts two containers of match-list fragments, "ft" and "bk", each with its own three-tab strip,
 * and shows the user's coin balance above them. The title-bar tabs call switchContainer to pick a
 * container, and the inner tab strips call showFtTab or showBkTab to pick a fragment inside it.
 * Those methods create each fragment on first use, or recover it by tag, then hide its siblings
 * and show it in one transaction. The balance is read from GuessUtils when views are built and
 * again on every Sentinel event received through EventBus. Registration happens in initViews and
 * is undone in onDestroy.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.fragment.BeforeBattleMatchsFragment;
import com.aldabex.maoyouzucai.fragment.BkBeforeBattleMatchsFragment;
import com.aldabex.maoyouzucai.fragment.BkChuanGuanMatchsFragment;
import com.aldabex.maoyouzucai.fragment.BkGunQiuMatchsFragment;
import com.aldabex.maoyouzucai.fragment.ChuanGuanMatchsFragment;
import com.aldabex.maoyouzucai.fragment.GunQiuMatchsFragment;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.widget.NoScrollHorizontal3Tab;
import com.aldabex.maoyouzucai.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessMatchsActivity extends ActionBarActivity {

    private TextView balanceText;
    private ImageView guessRecordIcon;

    private LinearLayout ftContainer;
    private LinearLayout bkContainer;

    /**
     * Cached ft fragments, null until showFtTab creates them or finds them by tag; hideFtFragments
     * hides whichever are non-null.
     */
    private BeforeBattleMatchsFragment beforeBattleFragment;
    private GunQiuMatchsFragment gunQiuFragment;
    private ChuanGuanMatchsFragment chuanGuanFragment;

    /**
     * Cached bk fragments, filled the same way by showBkTab and hidden by hideBkFragments.
     */
    private BkBeforeBattleMatchsFragment bkBeforeBattleFragment;
    private BkGunQiuMatchsFragment bkGunQiuFragment;
    private BkChuanGuanMatchsFragment bkChuanGuanFragment;

    private NoScrollHorizontal3Tab mainTab;
    private NoScrollHorizontal3Tab bkTab;


    /**
     * Each flag is set once its container has shown its first tab. Switching back later then keeps
     * whatever tab was last picked instead of resetting to tab 0.
     */
    private boolean ftLoaded = false;
    private boolean bkLoaded = false;
    private TextView rechargeText;
    private int tabPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this, 7);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.guess_matchs));//竞猜
        titleBar.setOnIconClickListener(new TitleBar.OnIconClickListener() {
            @Override
            public void onLeftIconClick() {
                finish();
            }

            @Override
            public void onRightIconClick() {

            }

            @Override
            public void onRightTextClick() {

            }
        });
        // A title-bar tab only chooses the container; the fragment inside it is chosen by mainTab
        // or bkTab.
        titleBar.setOnTabSelectedListener(new TitleBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switchContainer(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guess_matchs;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initViews call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bkContainer = (LinearLayout) findViewById(R.id.ll_bk_container);
        ftContainer = (LinearLayout) findViewById(R.id.ll_ft_container);

        bkTab = (NoScrollHorizontal3Tab) findViewById(R.id.nsh_bk_tab);
        bkTab.setOnTabClickListener(new NoScrollHorizontal3Tab.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                showBkTab(position);
            }
        });


        mainTab = (NoScrollHorizontal3Tab) findViewById(R.id.nsh_tab);
        mainTab.setOnTabClickListener(new NoScrollHorizontal3Tab.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                showFtTab(position);
            }
        });

        balanceText = (TextView) findViewById(R.id.tv_mine_balance);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuessMatchsActivity.this, GoodsStoreActivity.class));
            }
        });
        guessRecordIcon = (ImageView) findViewById(R.id.iv_guess_record);
        guessRecordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuessMatchsActivity.this, GuessRecordActivity.class));
            }
        });
        refreshBalance();


        // Both extras are optional: type_position defaults to Constants.SHARE_INDEX_0 and position
        // to 0. For example, any other type_position with position 2 makes switchContainer load bk
        // tab 0, and then bkTab is asked to select tab 2.
        int typePosition = getIntent().getIntExtra("type_position", Constants.SHARE_INDEX_0);
        // titleBar is used here, so it must already be set up by initTitleBar before initViews
        // runs. This keeps the highlighted title tab in step with the container that is shown.
        titleBar.setCurrentTabPos(typePosition);
        titleBar.refreshTabs();
        switchContainer(typePosition);
        int position = getIntent().getIntExtra("position", 0);
        if (typePosition == Constants.SHARE_INDEX_0) {
            mainTab.setCurrentTab(position);
        } else {
            bkTab.setCurrentTab(position);
        }
    }

    private void switchContainer(int position) {
        // Only Constants.SHARE_INDEX_0 selects the ft container; every other position shows the bk
        // container.
        if (position == Constants.SHARE_INDEX_0) {
            ftContainer.setVisibility(View.VISIBLE);
            bkContainer.setVisibility(View.GONE);
            if (!ftLoaded) {
                // 之前没有显示过足球界面
                showFtTab(0);
                ftLoaded = true;
            }
        } else {
            ftContainer.setVisibility(View.GONE);
            bkContainer.setVisibility(View.VISIBLE);
            if (!bkLoaded) {
                showBkTab(0);
                bkLoaded = true;
            }
        }
    }

    // 刷新余额
    private void refreshBalance() {
        // With no local user the balance reads "0"; otherwise it is GuessUtils.getTotalCoins for
        // that user.
        User user = GuessUtils.getLocalUser();
        if (user == null) {
            balanceText.setText("0");
        } else {
            balanceText.setText(String.valueOf(GuessUtils.getTotalCoins(user)));
        }
    }

    /**
     * Shows one bk fragment inside fl_bk_container, creating it on first use and hiding the others
     * in the same transaction.
     */
    private void showBkTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the FragmentManager restores earlier fragments while
        // these fields start null. Looking them up by tag reuses them, so they get hidden rather
        // than duplicated or left overlapping.
        if (bkBeforeBattleFragment == null) {
            bkBeforeBattleFragment = (BkBeforeBattleMatchsFragment) fragmentManager.findFragmentByTag("bk_0");
        }
        if (bkGunQiuFragment == null) {
            bkGunQiuFragment = (BkGunQiuMatchsFragment) fragmentManager.findFragmentByTag("bk_1");
        }
        if (bkChuanGuanFragment == null) {
            bkChuanGuanFragment = (BkChuanGuanMatchsFragment) fragmentManager.findFragmentByTag("bk_2");
        }
        // Hiding everything first leaves only the fragment shown below visible. A position outside
        // 0–2 matches no case, so all are hidden and nothing is shown.
        hideBkFragments(transaction);
        switch (position) {
            case 0:
                if (bkBeforeBattleFragment == null) {
                    bkBeforeBattleFragment = new BkBeforeBattleMatchsFragment();
                    transaction.add(R.id.fl_bk_container, bkBeforeBattleFragment, "bk_0");
                }
                transaction.show(bkBeforeBattleFragment);
                break;
            case 1:
                if (bkGunQiuFragment == null) {
                    bkGunQiuFragment = new BkGunQiuMatchsFragment();
                    transaction.add(R.id.fl_bk_container, bkGunQiuFragment, "bk_1");
                }
                transaction.show(bkGunQiuFragment);
                break;
            case 2:
                if (bkChuanGuanFragment == null) {
                    bkChuanGuanFragment = new BkChuanGuanMatchsFragment();
                    transaction.add(R.id.fl_bk_container, bkChuanGuanFragment, "bk_2");
                }
                transaction.show(bkChuanGuanFragment);
                break;
        }
        // commit schedules the transaction; it does not run at once, so the fragment is not yet on
        // screen when this method returns.
        transaction.commit();
    }

    /**
     * Mirrors showBkTab but uses fl_container and "ft_" tags. The tags must differ from the bk
     * ones because both managers share one FragmentManager.
     */
    private void showFtTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (beforeBattleFragment == null) {
            beforeBattleFragment = (BeforeBattleMatchsFragment) fragmentManager.findFragmentByTag("ft_0");
        }
        if (gunQiuFragment == null) {
            gunQiuFragment = (GunQiuMatchsFragment) fragmentManager.findFragmentByTag("ft_1");
        }
        if (chuanGuanFragment == null) {
            chuanGuanFragment = (ChuanGuanMatchsFragment) fragmentManager.findFragmentByTag("ft_2");
        }
        hideFtFragments(transaction);
        switch (position) {
            case 0:
                if (beforeBattleFragment == null) {
                    beforeBattleFragment = new BeforeBattleMatchsFragment();
                    transaction.add(R.id.fl_container, beforeBattleFragment, "ft_0");
                }
                transaction.show(beforeBattleFragment);
                break;
            case 1:
                if (gunQiuFragment == null) {
                    gunQiuFragment = new GunQiuMatchsFragment();
                    transaction.add(R.id.fl_container, gunQiuFragment, "ft_1");
                }
                transaction.show(gunQiuFragment);
                break;
            case 2:
                if (chuanGuanFragment == null) {
                    chuanGuanFragment = new ChuanGuanMatchsFragment();
                    transaction.add(R.id.fl_container, chuanGuanFragment, "ft_2");
                }
                transaction.show(chuanGuanFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * 余额变更通知刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChanged(Sentinel sentinel) {
        // ThreadMode.MAIN delivers the event on the UI thread, so balanceText can be updated here
        // whichever thread posted the Sentinel.
        refreshBalance();
    }

    /**
     * Skips fragments that were never created; callers pass the same transaction that will later
     * show the selected one.
     */
    private void hideFtFragments(FragmentTransaction transaction) {
        if (beforeBattleFragment != null) {
            transaction.hide(beforeBattleFragment);
        }
        if (gunQiuFragment != null) {
            transaction.hide(gunQiuFragment);
        }
        if (chuanGuanFragment != null) {
            transaction.hide(chuanGuanFragment);
        }
    }

    private void hideBkFragments(FragmentTransaction transaction) {
        if (bkBeforeBattleFragment != null) {
            transaction.hide(bkBeforeBattleFragment);
        }
        if (bkGunQiuFragment != null) {
            transaction.hide(bkGunQiuFragment);
        }
        if (bkChuanGuanFragment != null) {
            transaction.hide(bkChuanGuanFragment);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so a destroyed activity no longer receives
        // balance events.
        EventBus.getDefault().unregister(this);
    }
}
