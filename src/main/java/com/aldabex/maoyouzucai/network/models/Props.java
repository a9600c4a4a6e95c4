/*
 * Lists coin packs for sale together with two flags about the buyer, kept as plain fields with
 * getters and setters. Each Prop gives a coin amount, a product code, an icon, a percent and a
 * price.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin packs on sale. first marks a user who never paid, keyAccount a big customer.
 */
public class Props {

    private boolean first;
    private boolean keyAccount;
    /**
     * Starts as an empty list, so getProps returns null only after setProps(null); setProps keeps
     * the passed list itself, not a copy.
     */
    private List<Prop> props = new ArrayList<>();

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isKeyAccount() {
        return keyAccount;
    }

    public void setKeyAccount(boolean keyAccount) {
        this.keyAccount = keyAccount;
    }

    public List<Prop> getProps() {
        return props;
    }

    public void setProps(List<Prop> props) {
        this.props = props;
    }

    /**
     * A coin pack; price is in fen.
     */
    public static class Prop {

        private int coinAmount;
        private int goodCode;
        private String iconUrl;
        private int percent;
        /**
         * A price of 600 is 6.00 yuan, so divide by 100 for display.
         */
        private int price;

        public int getCoinAmount() {
            return coinAmount;
        }

        public void setCoinAmount(int coinAmount) {
            this.coinAmount = coinAmount;
        }

        public int getGoodCode() {
            return goodCode;
        }

        public void setGoodCode(int goodCode) {
            this.goodCode = goodCode;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
