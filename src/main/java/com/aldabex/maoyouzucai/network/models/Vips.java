/*
 * Holds a list of VipCard entries. Each entry is a flat record of integer fields plus one icon URL
 * string, read and written through plain getters and setters that do no validation or derivation.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;
import java.util.List;

public class Vips {

    /**
     * Starts as an empty ArrayList, so getVips returns a non-null list until setVips is called.
     * setVips keeps the given reference as is, so passing null makes getVips return null, and
     * later changes to the caller's list show up here.
     */
    private List<VipCard> vips = new ArrayList<>();

    public List<VipCard> getVips() {
        return vips;
    }

    public void setVips(List<VipCard> vips) {
        this.vips = vips;
    }

    /**
     * Static nested class, so it can be created without a Vips instance. Every int field reads 0
     * and iconUrl reads null until its setter runs.
     */
    public static class VipCard {
        private int amountPerDay;
        private int cardType;
        private int goodCode;
        private String iconUrl;
        private int onSalePer;
        private int price;
        private int receviceDays;
        private int todayCoinAmount;
        private int totalCoinAmount;

        public int getAmountPerDay() {
            return amountPerDay;
        }

        public void setAmountPerDay(int amountPerDay) {
            this.amountPerDay = amountPerDay;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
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

        public int getOnSalePer() {
            return onSalePer;
        }

        public void setOnSalePer(int onSalePer) {
            this.onSalePer = onSalePer;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getReceviceDays() {
            return receviceDays;
        }

        public void setReceviceDays(int receviceDays) {
            this.receviceDays = receviceDays;
        }

        public int getTodayCoinAmount() {
            return todayCoinAmount;
        }

        public void setTodayCoinAmount(int todayCoinAmount) {
            this.todayCoinAmount = todayCoinAmount;
        }

        public int getTotalCoinAmount() {
            return totalCoinAmount;
        }

        public void setTotalCoinAmount(int totalCoinAmount) {
            this.totalCoinAmount = totalCoinAmount;
        }
    }
}
