/*
 * Caches the views of one order row, looked up once in the constructor so a list adapter can store
 * it as the row tag and rebind without further findViewById calls.
 */
package com.aldabex.maoyouzucai.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

public class OrderViewHolder {
    public View topLine;
    public TextView txtGetBack;
    public View divider;
    public LinearLayout innerItemContainer;
    public TextView chuanguanNum;
    public TextView backedCoins;
    public TextView getBackCoins;
    public TextView orderIdentifier;
    public TextView orderDate;
    public LinearLayout bottomCount;
    public TextView totalShares;
    public TextView totalBackedCoins;
    public TextView orderNum;
    public LinearLayout showOrder;
    public LinearLayout shareGetRp;
    public LinearLayout rpContainer;
    public TextView rpDikouInfo;
    public TextView rpJiajiangInfo;


    /**
     * topLine and divider are kept as plain Views. Every other lookup is cast to TextView or
     * LinearLayout, so the layout must use those types for these ids or construction throws
     * ClassCastException. Any id missing from the inflated row leaves its field null.
     */
    public OrderViewHolder(View convertView) {
        topLine = convertView.findViewById(R.id.v_top_line);
        txtGetBack = (TextView) convertView.findViewById(R.id.tv_txt_getback);
        divider = convertView.findViewById(R.id.v_divider);
        innerItemContainer = (LinearLayout) convertView.findViewById(R.id.ll_inner_item_container);
        chuanguanNum = (TextView) convertView.findViewById(R.id.tv_chuanguan_num);
        backedCoins = (TextView) convertView.findViewById(R.id.tv_backed_coins);
        getBackCoins = (TextView) convertView.findViewById(R.id.tv_get_back_coins);
        orderIdentifier = (TextView) convertView.findViewById(R.id.tv_order_identifier);
        orderDate = (TextView) convertView.findViewById(R.id.tv_order_date);
        bottomCount = (LinearLayout) convertView.findViewById(R.id.ll_bottom_count);
        orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
        totalBackedCoins = (TextView) convertView.findViewById(R.id.tv_total_backed_coins);
        totalShares = (TextView) convertView.findViewById(R.id.tv_total_shares);
        showOrder = (LinearLayout) convertView.findViewById(R.id.ll_show_order);
        shareGetRp = (LinearLayout) convertView.findViewById(R.id.ll_share_get_rp);
        rpDikouInfo = (TextView) convertView.findViewById(R.id.tv_rp_dikou_info);
        rpJiajiangInfo = (TextView) convertView.findViewById(R.id.tv_rp_jiajiang_info);
        rpContainer = (LinearLayout) convertView.findViewById(R.id.ll_rp_container);
    }
}
