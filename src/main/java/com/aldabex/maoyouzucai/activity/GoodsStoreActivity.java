/*
 * Shows a store with three pages of products, under a header with the user's name, avatar, coin
 * and diamond totals and VIP state. Page data loads lazily: loadPageData requests a page's
 * products only while its cached list is empty, and one shared ProductDataListener uses the
 * request code to store each reply in props, diamonds or vips before passing all three to the
 * pager adapter. The opening page comes from the "from" intent extra, and a Sentinel event redraws
 * the header and reloads the current page's data, which forces a fresh request only for the props
 * page.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.adapter.GoodsItemVPAdatper;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Diamonds;
import com.aldabex.maoyouzucai.network.models.Props;
import com.aldabex.maoyouzucai.network.models.Vips;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 商品商城
 */
public class GoodsStoreActivity extends ActionBarActivity {

    private ImageView vipIcon;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView balanceText;
    private TextView diamondsText;

    private XTabLayout tabLayout;
    private ViewPager viewPager;

    private GoodsItemVPAdatper pagerAdapter;

    /**
     * Request codes passed back to ProductDataListener to tell which product list a reply holds.
     */
    private final int PROPS_REQUEST = 101;
    private final int VIPS_REQUEST = 102;
    private final int DIAMONDS_REQUEST = 103;

    /**
     * Start as empty models, so the adapter is built with objects before any reply arrives; each
     * successful reply replaces one of them as a whole.
     */
    private Props props = new Props();
    private Diamonds diamonds = new Diamonds();
    private Vips vips = new Vips();

    /**
     * Created lazily in loadPageData and reused for all three requests; the request code tells the
     * replies apart.
     */
    private ProductDataListener productListener;

    /**
     * Changed only by the page listener, which is added after the first setCurrentItem, so it
     * starts at 0 whatever page the intent selects.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_store;
    }

    @Override
    protected void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        avatarView = findViewById(R.id.civ_user_icon);
        nameText = findViewById(R.id.tv_user_name);
        balanceText = findViewById(R.id.tv_mine_balance);
        diamondsText = findViewById(R.id.tv_mine_diamonds_balance);
        vipIcon = findViewById(R.id.iv_vip);
        tabLayout = findViewById(R.id.tl_tab);
        viewPager = findViewById(R.id.vp_goods_container);
        // A limit of 3 with three pages keeps every store page alive once it has been built.
        viewPager.setOffscreenPageLimit(3);
        // Gets the empty starting models; later data reaches it through updateItems, because the
        // fields are reassigned rather than changed in place.
        pagerAdapter = new GoodsItemVPAdatper(props, vips, diamonds,this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        showUser();

        // The "from" extra picks the opening page index and defaults to 0; its data is loaded
        // directly because the page listener below is not attached yet.
        int defaultPage = getIntent().getIntExtra("from", 0);
        viewPager.setCurrentItem(defaultPage);
        loadPageData(defaultPage, false);

        viewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                loadPageData(position, false);
                currentPage = position;
            }
        });
    }

    private void loadPageData(int position, boolean alwaysReload) {
        if (productListener == null) {
            productListener = new ProductDataListener();
        }
        // Page indices map to props, diamonds and vips in that order, while the request codes give
        // vips 102 and diamonds 103.
        if (position == 0) {
            // Only the props page uses alwaysReload; diamonds and vips are requested only while
            // their lists are empty.
            if (props.getProps().size() <= 0 || alwaysReload) {
                showLoading();
                ProjectApplication.getServerApi().getPropsData(PROPS_REQUEST, 0, productListener);
            }
        } else if (position == 1) {
            if (diamonds.getRecords().size() <= 0) {
                showLoading();
                ProjectApplication.getServerApi().getDiamondsData(DIAMONDS_REQUEST, productListener);
            }
        } else if (position == 2) {
            if (vips.getVips().size() <= 0) {
                showLoading();
                ProjectApplication.getServerApi().getVipsData(VIPS_REQUEST, productListener);
            }
        }
    }

    /**
     * With no local user, the header falls back to the not-logged-in text, the default avatar,
     * zero balances and the inactive VIP icon.
     */
    private void showUser() {
        User user = GuessUtils.getLocalUser();
        if (user != null) {
            nameText.setText(user.getNickname());

            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependBaseUrl(user.getAvatar()))
                    .placeholder(R.mipmap.default_user_icon)
                    .dontAnimate()
                    .into(avatarView);

            balanceText.setText(String.valueOf(GuessUtils.getTotalCoins(user)));
            diamondsText.setText(String.valueOf(user.getDiamonds()));
            if (user.getIsVip()) {
                vipIcon.setImageResource(R.mipmap.vip);
            } else {
                vipIcon.setImageResource(R.mipmap.vip_negative);
            }
        } else {
            nameText.setText(R.string.not_login);
            avatarView.setImageResource(R.mipmap.default_user_icon);
            balanceText.setText("0");
            diamondsText.setText("0");
            vipIcon.setImageResource(R.mipmap.vip_negative);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdateEvent(Sentinel event) {
        showUser();
        // Passing true forces a new request only when currentPage is 0; the other pages refetch
        // only if their lists are still empty.
        loadPageData(currentPage, true);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 5);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.goods_store));
        titleBar.setRightText(ResourceUtil.getString2(R.string.bonus_center));
    }

    @Override
    public void onRightTextClick() {
        startActivity(new Intent(this, BonusCenterActivity.class));
    }

    @Override
    public void onLeftIconClick() {
        finish();
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    private class ProductDataListener extends NetWorkListener {

        @Override
        public void onSucceedString(int requestCode, String data) {
            // Loading is hidden before parsing, so the loading view is dismissed even if Gson
            // throws on a malformed body.
            hideLoading();
            switch (requestCode) {
                case PROPS_REQUEST:
                    props = new Gson().fromJson(data, Props.class);
                    break;
                case VIPS_REQUEST:
                    vips = new Gson().fromJson(data, Vips.class);
                    break;
                case DIAMONDS_REQUEST:
                    diamonds = new Gson().fromJson(data, Diamonds.class);
                    break;
            }
            // All three models are passed together, so one reply refreshes the adapter and leaves
            // the other two unchanged.
            pagerAdapter.updateItems(props, vips, diamonds);
        }

        @Override
        public void onFailed(int requestCode,
                             n<String> callBack,
                             int responseCode,
                             String message) {
            // On failure the cached model is left as it was, so a page that is still empty
            // requests its data again the next time it is selected.
            ToastUtils.showToast(message);
            hideLoading();
        }
    }
}
