/*
 * Groups orders by match: each Record names one match by its teams, league name and time, and
 * holds the user's orders on it as Item entries. An Item has the same fields as
 * GuessRecodsAtTime.Record.Item, and its games list reuses GuessRecodsAtTime.Record.Item.Game. A
 * change to that Game type therefore reaches both groupings, and a view can render a game from
 * either one with the same code. The two Item classes are separate types, though, so one cannot be
 * passed where the other is expected without copying field by field. Lists are kept by reference
 * and are null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Recent bet records grouped by match.
 */
public class GuessRecodsAtGroup {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One match with the user's orders on it.
     */
    public static class Record {

        private String awayTeam;
        private String homeTeam;
        private List<Item> items;
        private String leagueName;
        /**
         * The time on the match and the time on each order are separate fields, and nothing here
         * keeps them equal.
         */
        private long time;

        public String getAwayTeam() {
            return awayTeam;
        }

        public void setAwayTeam(String awayTeam) {
            this.awayTeam = awayTeam;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public void setHomeTeam(String homeTeam) {
            this.homeTeam = homeTeam;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public void setLeagueName(String leagueName) {
            this.leagueName = leagueName;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * One order on this match; items are its games, as in GuessRecodsAtTime.
         */
        public static class Item {

            private int buyCoins;
            /**
             * couponType and couponReward travel together but are not checked against each other
             * here.
             */
            private int couponReward;
            private int couponType;
            /**
             * expectReturnCoins and returnCoins are ints beside buyCoins, and nothing here
             * computes one from the others, so the figures shown are only what was set.
             */
            private int expectReturnCoins;
            /**
             * Borrows the Game type from GuessRecodsAtTime rather than declaring its own, so this
             * file depends on that nested class keeping its name and place.
             */
            private List<GuessRecodsAtTime.Record.Item.Game> items;
            private String orderId;
            private int playType;
            private int returnCoins;
            /**
             * select is a String both on the order and on each game; nothing here ties them
             * together or parses either.
             */
            private String select;
            private int status;
            private long time;

            public int getBuyCoins() {
                return buyCoins;
            }

            public void setBuyCoins(int buyCoins) {
                this.buyCoins = buyCoins;
            }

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

            public List<GuessRecodsAtTime.Record.Item.Game> getItems() {
                return items;
            }

            public void setItems(List<GuessRecodsAtTime.Record.Item.Game> items) {
                this.items = items;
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

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }
}
