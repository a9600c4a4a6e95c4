/*
 * Holds summary counters for a set of guesses (draw, lost, notFinished, win, reward and
 * totalBuyCoins) together with a list of per-order records. The counters are stored as given:
 * nothing sums the records or checks that win, lost, draw and notFinished add up to the list's
 * size. Each Record holds one order's coin amounts, selection, status and time. It lists its games
 * with the Game type nested in GuessRecodsAtTime, the same type GuessRecordNotFinished uses.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class GuessRecordHis {

    private int draw;
    private int lost;
    private int notFinished;
    /**
     * Not initialized, so getRecords returns null until it is set.
     */
    private List<Record> records;
    private int reward;
    private int totalBuyCoins;
    private int win;

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public int getLost() {
        return lost;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public int getNotFinished() {
        return notFinished;
    }

    public void setNotFinished(int notFinished) {
        this.notFinished = notFinished;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getTotalBuyCoins() {
        return totalBuyCoins;
    }

    public void setTotalBuyCoins(int totalBuyCoins) {
        this.totalBuyCoins = totalBuyCoins;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    /**
     * The fully qualified return type names the same nested Record as the field above, so this
     * accessor and its setter take and give exactly that list.
     */
    public List<com.aldabex.maoyouzucai.network.models.GuessRecordHis.Record> getRecords() {
        return records;
    }

    public void setRecords(List<com.aldabex.maoyouzucai.network.models.GuessRecordHis.Record> records) {
        this.records = records;
    }

    public static class Record {

        private int buyCoins;
        private int couponReward;
        private int couponType;
        /**
         * cursor is the only field in this Record that GuessRecordNotFinished.Record lacks; the
         * two classes are otherwise alike but are separate types, so one cannot be passed where
         * the other is expected.
         */
        private int cursor;
        /**
         * expectReturnCoins, returnCoins and buyCoins are separate ints with no rule linking them;
         * a zero may mean unset, since ints default to 0.
         */
        private int expectReturnCoins;
        /**
         * items reuses GuessRecodsAtTime.Record.Item.Game, so a change to that class changes what
         * both record classes hold.
         */
        private List<GuessRecodsAtTime.Record.Item.Game> items;
        private String orderId;
        private int playType;
        private int returnCoins;
        private String select;
        private int status;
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

        public int getCursor() {
            return cursor;
        }

        public void setCursor(int cursor) {
            this.cursor = cursor;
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

        public List<GuessRecodsAtTime.Record.Item.Game> getItems() {
            return items;
        }

        public void setItems(List<GuessRecodsAtTime.Record.Item.Game> items) {
            this.items = items;
        }
    }
}
