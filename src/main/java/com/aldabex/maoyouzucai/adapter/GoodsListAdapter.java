/*
 * Shows one of three product lists in a shop screen, chosen by listType: 0 for props, 1 for
 * diamonds and 2 for VIP cards, and each constructor fills only the list for its own type. getView
 * inflates a per-type row with a cached view holder, fills in the price, amount and icon, and
 * attaches a click listener. Each listener drops taps that come too soon after the last one, sends
 * logged-out users to LoginActivity, and otherwise opens a non-cancelable PayDialog through
 * payProp, payDiamond or payVip. For props, the first-purchase and key-account flags of the Props
 * response decide the discount badge, the dialog shown before payment and an extra trailing
 * BigCustomerActivity row. The update methods refill the existing list and redraw.
 */
package com.aldabex.maoyouzucai.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BigCustomerActivity;
import com.aldabex.maoyouzucai.activity.BindPhoneActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.models.Bonuses;
import com.aldabex.maoyouzucai.network.models.Diamonds;
import com.aldabex.maoyouzucai.network.models.Props;
import com.aldabex.maoyouzucai.network.models.Vips;
import com.aldabex.maoyouzucai.widget.BindPhoneDialog;
import com.aldabex.maoyouzucai.widget.CommonDialog;
import com.aldabex.maoyouzucai.widget.PayDialog;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    /**
     * Full props response, set only by the props constructor and updateProps; its isFirst flag
     * drives the badge and pre-payment dialogs, and its isKeyAccount flag adds the extra row.
     */
    private Props propsResponse;
    /**
     * Only the list that matches the constructor is assigned and the other two stay null, so
     * listType must agree with the constructor that was used.
     */
    private List<Vips.VipCard> vipList;
    private List<Diamonds.Diamond> diamondList;
    private List<Props.Prop> propList;
    /**
     * 0 selects props, 1 diamonds and 2 VIP cards; any other value makes getCount return 0.
     */
    private int listType;
    private ActionBarActivity activity;
    /**
     * Shared by the click listeners of every row, so a tap on any row less than 1000 ms after the
     * last accepted tap is ignored.
     */
    private long lastClickTime;

    public GoodsListAdapter(int listType, Props propsResponse, ActionBarActivity activity) {
        this.propsResponse = propsResponse;
        this.listType = listType;
        // propList holds the list that getProps returns, and updateProps later clears and refills
        // that list in place.
        this.propList = propsResponse.getProps();
        this.activity = activity;
    }

    GoodsListAdapter(int listType, Vips vipsResponse, ActionBarActivity activity) {
        this.listType = listType;
        this.vipList = vipsResponse.getVips();
        this.activity = activity;
    }

    GoodsListAdapter(int listType, Diamonds diamondsResponse, ActionBarActivity activity) {
        this.listType = listType;
        this.diamondList = diamondsResponse.getRecords();
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // Example: a key-account response with 3 props gives 4 rows, and the extra index 3 becomes
        // the big-customer row in getView.
        int count = 0;
        switch (listType) {
            case 0:
                //多一个大客户  道具版
                count = propsResponse != null && propsResponse.isKeyAccount() ? propList.size() + 1 : propList.size();
                break;
            case 1:
                count = diamondList.size();
                break;
            case 2:
                count = vipList.size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data straight from the lists by position, so nothing is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropViewHolder propViewHolder = null;
        VipViewHolder vipViewHolder = null;
        DiamondViewHolder diamondViewHolder = null;
        // A missing tag also forces a fresh inflate. The big-customer row is inflated without a
        // tag, so when it comes back for recycling it is replaced instead of being cast to a
        // holder.
        if (convertView == null || convertView.getTag() == null) {
            switch (listType) {
                case 0:
                    convertView = View.inflate(parent.getContext(), R.layout.props_item, null);
                    propViewHolder = new PropViewHolder(convertView);
                    convertView.setTag(propViewHolder);
                    break;
                case 1:
                    convertView = View.inflate(parent.getContext(), R.layout.diamonds_item, null);
                    diamondViewHolder = new DiamondViewHolder(convertView);
                    convertView.setTag(diamondViewHolder);
                    break;
                case 2:
                    convertView = View.inflate(parent.getContext(), R.layout.vips_item, null);
                    vipViewHolder = new VipViewHolder(convertView);
                    convertView.setTag(vipViewHolder);
                    break;
            }

        } else {
            switch (listType) {
                case 0:
                    propViewHolder = (PropViewHolder) convertView.getTag();
                    break;
                case 1:
                    diamondViewHolder = (DiamondViewHolder) convertView.getTag();
                    break;
                case 2:
                    vipViewHolder = (VipViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (listType) {
            case 0: {
                // Only reachable when getCount added the key-account row. The row is inflated anew
                // each time, and the holder found above is left unused.
                if (position > propList.size() - 1) {
                    convertView = View.inflate(parent.getContext(), R.layout.big_customer_item, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, BigCustomerActivity.class));
                        }
                    });
                } else {
                    if (propViewHolder != null) {
                        final Props.Prop prop = propList.get(position);
                        // Prices are integers in fen, as the comparison against 6800 for the
                        // comments' 68 shows, and are displayed through formatFenAsYuan.
                        propViewHolder.coinText.setText(String.valueOf(prop.getCoinAmount()));
                        propViewHolder.priceText.setText(GuessUtils.formatFenAsYuan(prop.getPrice()));
                        //点击进入支付界面
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Debounce example: if the last accepted tap was at 5000 ms, taps
                                // up to 5999 return early and a tap at 6000 is accepted and
                                // becomes the new lastClickTime.
                                final long currentTimeMillis = System.currentTimeMillis();
                                if (currentTimeMillis - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = currentTimeMillis;
                                //登录检查
                                if (GuessUtils.getLocalUser() == null){
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                    return;
                                }
                                if (GuessUtils.getLocalUser() == null) {
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                    return;
                                }
                                //判断是不是第一次购买
                                if (propsResponse.isFirst()) {//第一次购买
                                    //果果的价格大于68这样的
                                    if (prop.getPrice() >= 6800) {
                                        //绑定判定
                                        if (GuessUtils.getLocalUser().getPhone() == null) {
                                            final BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
                                            bindPhoneDialog.show(activity.getSupportFragmentManager(), "bindPhone");
                                            bindPhoneDialog.setOnPosiOrNegativeListener(new BindPhoneDialog.OnConfirmCancelListener() {
                                                @Override
                                                public void onConfirm() {
                                                    bindPhoneDialog.dismiss();
                                                    //支付
                                                    payProp(prop,"prop");
                                                }

                                                @Override
                                                public void onCancel() {
                                                    bindPhoneDialog.dismiss();
                                                    //跳转到绑定页面
                                                    activity.startActivity(new Intent(activity, BindPhoneActivity.class));
                                                }
                                            });
                                        } else {
                                            //直接支付
                                            payProp(prop,"prop");
                                        }

                                    } else {
                                        //价格低于68,第一次充值的
                                        final CommonDialog commonDialog = new CommonDialog()
                                                .setDialogInfo(ResourceUtil.getString2(R.string.first_recharge),
                                                        ResourceUtil.getString2(R.string.recharge_above_68),
                                                        null,
                                                        ResourceUtil.getString2(R.string.go_on_recharge),
                                                        ResourceUtil.getString2(R.string.select_other_price));
                                        commonDialog.show(activity.getSupportFragmentManager(), "common");
                                        // Here onConfirm only closes the dialog, and only onCancel
                                        // goes on to pay for the tapped prop.
                                        commonDialog.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                                            @Override
                                            public void onConfirm() {
                                                commonDialog.dismiss();
                                                //不支付,关闭dialog
                                            }

                                            @Override
                                            public void onCancel() {
                                                commonDialog.dismiss();
                                                //直接继续充值
                                                payProp(prop,"prop");

                                            }
                                        });
                                    }
                                } else {//不是第一次充值
                                    //支付
                                    payProp(prop,"prop");
                                }
                            }
                        });
                        //***************************赋值的网络结果
                        Glide.with(ProjectApplication.getInstance())
                                .load(GuessUtils.prependBaseUrl(prop.getIconUrl()))
                                .placeholder(R.mipmap.all_alpha_img)
                                .error(R.mipmap.all_alpha_img)
                                .into(propViewHolder.icon);
                        // Uses the same test as the click handler, so the badge marks exactly the
                        // rows that take the 6800-or-more first-purchase path. Both branches set
                        // the visibility because recycled rows would otherwise keep the previous
                        // row's state.
                        if (propsResponse.isFirst() && prop.getPrice() >= 6800) {//第一次充值,且价格不低于68的
                            propViewHolder.onSaleContainer.setVisibility(View.VISIBLE);
                        } else {//不是第一次充值,或者价格低于68
                            propViewHolder.onSaleContainer.setVisibility(View.INVISIBLE);
                        }
                        // The percent text is filled even when the badge is hidden, so it is
                        // already current if the badge shows on a later bind.
                        propViewHolder.onSalePerText.setText(String.valueOf(prop.getPercent()));
                    }
                }
                break;
            }
            case 1:
                if (diamondViewHolder != null) {
                    final Diamonds.Diamond diamond = diamondList.get(position);
                    // The num_diamond format string receives the diamond amount as its argument.
                    diamondViewHolder.amountText.setText(String.format(ResourceUtil.getString2(R.string.num_diamond),
                            diamond.getDiamondAmount()));
                    diamondViewHolder.priceText.setText(GuessUtils.formatFenAsYuan(diamond.getPrice()));
                    Glide.with(ProjectApplication.getInstance())
                            .load(GuessUtils.prependBaseUrl(diamond.getIconUrl()))
                            .into(diamondViewHolder.icon);
                    // Same one-second debounce and login check as the prop rows, but with no
                    // first-purchase rules: a logged-in tap goes straight to payment.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = currentTimeMillis;
                            //登录检查
                            if (GuessUtils.getLocalUser() == null) {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                return;
                            }
                            payDiamond(diamond,"diamond");
                        }
                    });
                }
                break;
            case 2:
                if (vipViewHolder != null) {
                    final Vips.VipCard vip = vipList.get(position);
                    vipViewHolder.onSalePerText.setText(String.valueOf(vip.getOnSalePer()));
                    // Coin amounts are divided by 10000 as floats, e.g. 25000 shows "2.5" and
                    // 10000 shows "1.0".
                    vipViewHolder.totalText.setText(String.valueOf(vip.getTotalCoinAmount() * 1f / 10000));
                    vipViewHolder.firstText.setText(String.valueOf(vip.getTodayCoinAmount() * 1f / 10000));
                    vipViewHolder.secondText.setText(String.valueOf(vip.getAmountPerDay()));
                    //区分是否为续费
                    if (vip.getReceviceDays() == 0) {//可以购买
                        //购买初始状态
                        //文字处理
                        vipViewHolder.typeText.setText(R.string.total_left_kuohao);
                        if (vip.getCardType() == 0) {
                            vipViewHolder.daysText.setText("7");
                        } else {
                            vipViewHolder.daysText.setText("30");
                        }
                        vipViewHolder.vipPriceText.setText("" + GuessUtils.formatFenAsYuan(vip.getPrice()));
                    } else {//续费
                        //接着购买
                        vipViewHolder.typeText.setText(R.string.remain_);
                        vipViewHolder.daysText.setText(String.valueOf(vip.getReceviceDays()));
                        vipViewHolder.vipPriceText.setText(R.string.go_on_vip);
                    }
                    // Every assignment above sets both states of each field, so a recycled VIP row
                    // carries nothing over from its previous card.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = currentTimeMillis;
                            //登录检查
                            if (GuessUtils.getLocalUser() == null) {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                return;
                            }
                            payVip(vip,"vip");
                        }
                    });
                    Glide.with(ProjectApplication.getInstance())
                            .load(GuessUtils.prependBaseUrl(vip.getIconUrl()))
                            .placeholder(R.mipmap.all_alpha_img)
                            .error(R.mipmap.all_alpha_img)
                            .into(vipViewHolder.typeIcon);
                }
                break;
        }
        return convertView;
    }

    //兑换商品
    private void buyBonus(Bonuses.GoodsItem item) {
        GuessUtils.exchangeGoods((AppCompatActivity) activity, item);
    }

    //购买钻石
    private void payDiamond(Diamonds.Diamond diamond,String type) {
        // The PayDialog gets the price, the good code and the type string ("diamond", "prop" or
        // "vip" from the callers). setCancelable(false) means back presses and outside touches do
        // not close it.
        final PayDialog payDialog = new PayDialog().setPayParams(
                diamond.getPrice(), diamond.getGoodCode(), type);
        payDialog.show(activity.getSupportFragmentManager(), "pay");
        payDialog.setCancelable(false);
    }

    //购买道具
    private void payProp(Props.Prop prop,String type) {
        // Same flow as payDiamond, using the prop's price and good code.
        final PayDialog payDialog = new PayDialog().setPayParams(
                prop.getPrice(), prop.getGoodCode(), type);
        payDialog.show(activity.getSupportFragmentManager(), "pay");
        payDialog.setCancelable(false);
    }

    //购买会员
    private void payVip(Vips.VipCard vipCard, String type) {
        // Same flow as payDiamond, using the VIP card's price and good code.
        final PayDialog payDialog = new PayDialog().setPayParams(
                vipCard.getPrice(), vipCard.getGoodCode(), type);
        payDialog.show(activity.getSupportFragmentManager(), "pay");
        payDialog.setCancelable(false);
    }


    /**
     * 更新列表,道具版
     */
    public void updateProps(Props propsResponse) {
        // Replacing the response also refreshes the isFirst and isKeyAccount flags, which changes
        // badges, dialogs and whether the extra row is counted.
        this.propsResponse = propsResponse;
        this.propList.clear();
        this.propList.addAll(propsResponse.getProps());
        notifyDataSetChanged();
    }

    //vip列表
    public void updateVips(Vips vipsResponse) {
        // Only valid on an adapter built from Vips, since vipList is null for the other types.
        this.vipList.clear();
        this.vipList.addAll(vipsResponse.getVips());
        notifyDataSetChanged();
    }

    /*
    更新列表,钻石版
     */
    public void updateDiamonds(Diamonds diamonds) {
        // Only valid on an adapter built from Diamonds, since diamondList is null for the other
        // types.
        this.diamondList.clear();
        this.diamondList.addAll(diamonds.getRecords());
        notifyDataSetChanged();
    }

    /**
     * Views of a prop row, looked up once when the row is inflated and reused each time the row is
     * recycled.
     */
    private class PropViewHolder {
        private ImageView icon;
        private TextView coinText;
        private TextView priceText;
        private LinearLayout buyLayout;
        private RelativeLayout onSaleContainer;
        private TextView onSalePerText;

        private PropViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
            coinText = (TextView) convertView.findViewById(R.id.tv_goods_coinNum);
            priceText = (TextView) convertView.findViewById(R.id.tv_prop_price);
            buyLayout = (LinearLayout) convertView.findViewById(R.id.ll_buy);
            onSaleContainer = (RelativeLayout) convertView.findViewById(R.id.rl_onsale_container);
            onSalePerText = (TextView) convertView.findViewById(R.id.tv_onsale_per);
        }
    }

    private class VipViewHolder {
        private TextView onSalePerText;
        private ImageView typeIcon;
        private TextView totalText;
        private TextView firstText;
        private TextView secondText;
        private TextView daysText;
        private TextView vipPriceText;
        private LinearLayout buyLayout;
        private TextView typeText;

        /**
         * VIP rows look up their price text by the same id the prop layout uses, tv_prop_price.
         */
        private VipViewHolder(View convertView) {
            onSalePerText = (TextView) convertView.findViewById(R.id.tv_onsale_per);
            typeIcon = (ImageView) convertView.findViewById(R.id.iv_vip_type);
            totalText = (TextView) convertView.findViewById(R.id.tv_vip_detail_totalget);
            firstText = (TextView) convertView.findViewById(R.id.tv_vip_detail_firstget);
            secondText = (TextView) convertView.findViewById(R.id.tv_vip_detail_secondget);
            daysText = (TextView) convertView.findViewById(R.id.tv_vip_detail_days);
            vipPriceText = (TextView) convertView.findViewById(R.id.tv_prop_price);
            buyLayout = (LinearLayout) convertView.findViewById(R.id.ll_buy);
            typeText = (TextView) convertView.findViewById(R.id.tv_type);
        }
    }

    private class DiamondViewHolder {
        private ImageView icon;
        private TextView amountText;
        private TextView priceText;
        private LinearLayout buyLayout;

        private DiamondViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_diamond_icon);
            amountText = (TextView) convertView.findViewById(R.id.tv_diamond_name);
            priceText = (TextView) convertView.findViewById(R.id.tv_diamond_price);
            buyLayout = (LinearLayout) convertView.findViewById(R.id.ll_buy);
        }
    }
}
