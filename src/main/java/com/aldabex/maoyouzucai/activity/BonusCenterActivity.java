/*
 * Shows the user's name, avatar, coin balance and VIP badge above a grid of goods that can be
 * exchanged for coins. Setup registers on the EventBus, fills the header from the local User and
 * fetches the goods once. A Sentinel event later redraws only the header, and onDestroy
 * unregisters. Goods from the server replace the contents of goodsList in place, which
 * GoodsAdapter reads by position. Tapping a grid cell hands its item to GuessUtils.exchangeGoods,
 * at most once per second across the whole grid.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Bonuses;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BonusCenterActivity extends ActionBarActivity {

    private CircleImageView avatarView;
    private TextView nameText;
    private TextView balanceText;
    private ImageView vipIcon;
    private GridView goodsGrid;
    /**
     * One list instance for the activity's lifetime. It is cleared and refilled rather than
     * reassigned, because GoodsAdapter reads this field directly and needs notifyDataSetChanged
     * after each change.
     */
    private ArrayList<Bonuses.GoodsItem> goodsList = new ArrayList<>();
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.bonus_center));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus_center;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        // The check is needed because EventBus throws when the same subscriber registers twice;
        // onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        avatarView = ((CircleImageView) findViewById(R.id.civ_user_icon));
        nameText = ((TextView) findViewById(R.id.tv_user_name));
        balanceText = ((TextView) findViewById(R.id.tv_mine_balance));
        vipIcon = ((ImageView) findViewById(R.id.iv_vip));
        goodsGrid = ((GridView) findViewById(R.id.gv_goods));
        goodsAdapter = new GoodsAdapter();
        goodsGrid.setAdapter(goodsAdapter);
        refreshUserInfo();
        loadGoods();
    }

    /**
     * loads the exchangeable goods from the server
     */
    private void loadGoods() {
        showLoading();
        // The raw response string is parsed with Gson into Bonuses. The list is emptied before the
        // new goods are added, so a reload does not duplicate cells.
        ProjectApplication.getServerApi().getBonusData(0, new NetWorkListener() {
            @Override
            public void onSucceedString(int reqType, String result) {
                hideLoading();
                Bonuses bonuses = new Gson().fromJson(result, Bonuses.class);
                goodsList.clear();
                goodsList.addAll(bonuses.getGoods());
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int reqType, n<String> response, int responseCode, String reasonPhrase) {
                hideLoading();
                ToastUtils.showToast(reasonPhrase);
            }
        });
    }

    private void refreshUserInfo() {
        // Reads the stored user on each call, so it also serves as the refresh path for Sentinel
        // events. With no user, every header view is reset to logged-out defaults.
        User user = GuessUtils.getLocalUser();
        if (null != user) {
            nameText.setText(user.getNickname());
            // The avatar path from the user record gets the base URL prepended before loading, and
            // the default icon shows while the image loads.
            Glide.with(getApplicationContext())
                    .load(GuessUtils.prependBaseUrl(user.getAvatar()))
                    .placeholder(R.mipmap.default_user_icon)
                    .dontAnimate().into(avatarView);
            balanceText.setText(String.valueOf(GuessUtils.getTotalCoins(user)));
            if (user.getIsVip()) {
                vipIcon.setImageResource(R.mipmap.vip);
            } else
                vipIcon.setImageResource(R.mipmap.vip_negative);
        } else {
            nameText.setText(R.string.not_login);
            avatarView.setImageResource(R.mipmap.default_user_icon);
            balanceText.setText("0");
            vipIcon.setImageResource(R.mipmap.vip_negative);
        }
    }

    /**
     * Time of the last accepted tap on any goods cell, in milliseconds. It starts at 0, so the
     * first tap always passes.
     */
    private long lastClickTime;

    private void exchangeGoods(Bonuses.GoodsItem item) {


        // The whole exchange is handled by GuessUtils; the activity is passed in as an
        // AppCompatActivity.
        GuessUtils.exchangeGoods((AppCompatActivity) this, item);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the header views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(Sentinel event) {
        refreshUserInfo();
    }


    /**
     * Caches a cell's child views so recycled cells skip repeated lookups; priceText gets the
     * reference price, coinPriceText the coin cost and leftText the remaining count.
     */
    private class GoodsViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView priceText;
        private TextView leftText;
        private TextView coinPriceText;
        private LinearLayout buyLayout;

        private GoodsViewHolder(View view) {
            iconView = ((ImageView) view.findViewById(R.id.iv_goods_icon));
            nameText = ((TextView) view.findViewById(R.id.tv_goods_name));
            priceText = ((TextView) view.findViewById(R.id.tv_goods_price));
            leftText = ((TextView) view.findViewById(R.id.tv_goods_item_left));
            coinPriceText = ((TextView) view.findViewById(R.id.tv_goods_coin_price));
            buyLayout = (LinearLayout) view.findViewById(R.id.ll_buy);

        }
    }

    private class GoodsAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it refers only to the cell being bound.
         */
        private GoodsViewHolder holder;

        @Override
        public int getCount() {
            return goodsList.size();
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
            // A new cell is inflated and tagged with its holder; a recycled cell reuses the holder
            // stored in its tag.
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.bonus_item, null);
                holder = new GoodsViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }
            final Bonuses.GoodsItem item = goodsList.get(position);
            holder.nameText.setText(item.getTitle());
            holder.priceText.setText(String.valueOf(item.getReferencePrice()));
            holder.leftText.setText(String.valueOf(item.getRemainNum()));
            holder.coinPriceText.setText(String.valueOf(item.getCoins()));

            // The listener is set again on every bind because cells are recycled. Capturing the
            // final item ties each tap to the goods the cell currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //ignore repeated clicks within one second
                    long curTime = System.currentTimeMillis();
                    // One throttle shared by all cells: of taps at 5000 ms and 5600 ms only the
                    // first runs an exchange, and a tap at 6000 ms runs again.
                    if (curTime - lastClickTime >= 1000) {
                        lastClickTime = curTime;
                        exchangeGoods(item);
                    }

                }
            });
            // Icons load through the application instance, with the same image used as placeholder
            // and on error.
            Glide.with(ProjectApplication.getInstance())
                    .load(GuessUtils.prependBaseUrl(item.getIconUrl()))
                    .placeholder(R.mipmap.all_alpha_img).error(R.mipmap.all_alpha_img)
                    .into(holder.iconView);
            return convertView;
        }

    }

}
