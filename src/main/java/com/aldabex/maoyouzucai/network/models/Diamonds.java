/*
 * Wraps a list of diamond entries, each holding an amount, a goods code, an icon URL and a price.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;
import java.util.List;

public class Diamonds {

    /**
     * Starts as an empty list, so getRecords is non-null until setRecords stores something else,
     * null included.
     */
    private List<Diamond> records = new ArrayList<>();

    public List<Diamond> getRecords() {
        return records;
    }

    public void setRecords(List<Diamond> records) {
        this.records = records;
    }

    public static class Diamond {

        /**
         * diamondAmount and price are both int and read as 0 when never set.
         */
        private int diamondAmount; //钻石数
        private int goodCode;
        private String iconUrl;
        private int price; //价格

        public int getDiamondAmount() {
            return diamondAmount;
        }

        public void setDiamondAmount( int diamondAmount ) {
            this.diamondAmount = diamondAmount;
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

        public int getPrice() {
            return price;
        }

        public void setPrice( int price ) {
            this.price = price;
        }

    }
}
