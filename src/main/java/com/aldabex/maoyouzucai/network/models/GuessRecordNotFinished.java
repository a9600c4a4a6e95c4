/*
 * Wraps a list of order records shaped like GuessRecordHis.Record without cursor, and has no
 * summary counters. Each record is a plain getter/setter holder whose game list uses
 * GuessRecodsAtTime.Record.Item.Game.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class GuessRecordNotFinished {

    /**
     * Not initialized, so getRecords returns null until setRecords runs; check for null before
     * iterating.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public static class Record {

        /**
         * The coin fields are all int, so unset values read as 0 and cannot be told apart from a
         * real zero.
         */
        private int buyCoins;
        private int couponReward;
        private int couponType;
        private int expectReturnCoins;
        private List<GuessRecodsAtTime.Record.Item.Game> items;
        private String orderId;
        private int playType;
        private int returnCoins;
        /**
         * select is a free String kept as received; its format is not checked here.
         */
        private String select;
        private int status;
        /**
         * time is a raw long with no unit conversion in this class.
         */
        private long time;

        public int getCouponReward() {
            return couponReward;
        }

        public void setCouponReward(int couponReward) {
            this.couponReward = couponReward;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public int getExpectReturnCoins() {
            return expectReturnCoins;
        }

        public void setExpectReturnCoins(int expectReturnCoins) {
            this.expectReturnCoins = expectReturnCoins;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBuyCoins() {
            return buyCoins;
        }

        public void setBuyCoins(int buyCoins) {
            this.buyCoins = buyCoins;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getPlayType() {
            return playType;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public int getReturnCoins() {
            return returnCoins;
        }

        public void setReturnCoins(int returnCoins) {
            this.returnCoins = returnCoins;
        }

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
        /**
         * Returns the stored list itself, so edits made through it change this record.
         */
        public List<GuessRecodsAtTime.Record.Item.Game> getItems() {
            return items;
        }

        public void setItems(List<GuessRecodsAtTime.Record.Item.Game> items) {
            this.items = items;
        }

    }
}
