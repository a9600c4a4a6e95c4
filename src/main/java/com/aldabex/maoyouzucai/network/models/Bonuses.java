/*
 * Wraps a list of goods entries, each a getter/setter holder for one item's type, code, icon, coin
 * figures, remaining count and title.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;
import java.util.List;

public class Bonuses {

    /**
     * Starts as an empty list, so getGoods gives a non-null, empty result before any setGoods
     * call; setGoods replaces the reference and can store null.
     */
    private List< GoodsItem > goods = new ArrayList<>();

    public List< GoodsItem > getGoods() {
        return goods;
    }

    public void setGoods( List< GoodsItem > goods ) {
        this.goods = goods;
    }

    /**
     * All numeric fields are int, so an unset value reads as 0 rather than null, and callers
     * cannot tell a missing figure from a real zero.
     */
    public static class GoodsItem  {

        private int goodType; //商品类型
        private int goodCode; //商品品种
        private String iconUrl; //图标
        private int coins; //金币数/减免点券金币数
        private int referencePrice; //参考价格
        private int remainNum; //剩余兑换次数
        private String title; //商品名称

        public int getGoodType() {
            return goodType;
        }

        public void setGoodType( int goodType ) {
            this.goodType = goodType;
        }

        public int getGoodCode() {
            return goodCode;
        }

        public void setGoodCode( int goodCode ) {
            this.goodCode = goodCode;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl( String iconUrl ) {
            this.iconUrl = iconUrl;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins( int coins ) {
            this.coins = coins;
        }

        public int getReferencePrice() {
            return referencePrice;
        }

        public void setReferencePrice( int referencePrice ) {
            this.referencePrice = referencePrice;
        }

        public int getRemainNum() {
            return remainNum;
        }

        public void setRemainNum( int remainNum ) {
            this.remainNum = remainNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle( String title ) {
            this.title = title;
        }
    }
}
