/*
 * Groups orders by day: each Record carries curDay, the net reward for that day and its orders as
 * Item entries. Each Item holds one Game for a single bet, or several for a parlay.
 * GuessRecodsAtGroup reuses Game for its own orders, so fields added or renamed there show in both
 * views. Nothing here sums or checks: reward is not computed from the items, and a parlay's count
 * of games is not tied to playType, so both come only from what was set. Lists are kept by
 * reference and are null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Recent bet records grouped by day.
 */
public class GuessRecodsAtTime {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One day (curDay as yyyy-MM-dd) with its orders and the net coins won that day.
     */
    public static class Record {

        /**
         * Kept as text and never parsed here. Sorting these strings also sorts the days, since the
         * yyyy-MM-dd form puts year, month and day in fixed-width order.
         */
        private String curDay;
        private List<Item> items;
        /**
         * A long, while the per-order coin fields are int, so a day's total can go past the int
         * range that single orders are held in.
         */
        private long reward;

        public String getCurDay() {
            return curDay;
        }

        public void setCurDay(String curDay) {
            this.curDay = curDay;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public long getReward() {
            return reward;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        /**
         * One order: a single game, or several for a parlay (playType 12). status 0 open, 1 won,
         * 2 lost, 3 settled otherwise.
         */
        public static class Item {

            private int buyCoins;
            private int couponReward;
            private int couponType;
            private int expectReturnCoins;
            private List<Game> items;
            private String orderId;
            /**
             * 12 marks a parlay with several games in items; any other value means the list holds
             * the single game bet on.
             */
            private int playType;
            private int returnCoins;
            /**
             * Kept as a String with no parsing here; each game carries its own select too.
             */
            private String select;
            /**
             * Each Game also has its own status field, so the order's status and its games'
             * statuses are read separately.
             */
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

            public List<Game> getItems() {
                return items;
            }

            public void setItems(List<Game> items) {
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

            /**
             * One game of an order. The scores are null until known; orderHomeScore and orderAwayScore are
             * the score when an in-play order was placed.
             */
            public static class Game {

                /**
                 * Integer rather than int, so an unknown score stays null instead of 0. Code
                 * showing it must test for null before unboxing, or a NullPointerException follows
                 * when it is read into an int.
                 */
                private Integer awayScore;
                private String awayTeam;
                private Integer homeScore;
                private String homeTeam;
                private boolean isRolling;
                private int matchId;
                /**
                 * A double, so a value like 1.85 is held only approximately. Code working out a
                 * payout from it should round once at the end rather than treat the product as
                 * exact.
                 */
                private double odds;
                /**
                 * Also Integer, and null when no score was recorded at ordering. For example, an
                 * in-play order placed with the match at 1-0 keeps orderHomeScore 1 and
                 * orderAwayScore 0, while homeScore and awayScore hold the live or final score.
                 */
                private Integer orderAwayScore;
                private Integer orderHomeScore;
                /**
                 * A game has its own playType besides the order's, so each game of a parlay can
                 * name its own.
                 */
                private int playType;
                private String select;
                private int status;
                private long time;

                public Integer getAwayScore() {
                    return awayScore;
                }

                public void setAwayScore(Integer awayScore) {
                    this.awayScore = awayScore;
                }

                public String getAwayTeam() {
                    return awayTeam;
                }

                public void setAwayTeam(String awayTeam) {
                    this.awayTeam = awayTeam;
                }

                public Integer getHomeScore() {
                    return homeScore;
                }

                public void setHomeScore(Integer homeScore) {
                    this.homeScore = homeScore;
                }

                public String getHomeTeam() {
                    return homeTeam;
                }

                public void setHomeTeam(String homeTeam) {
                    this.homeTeam = homeTeam;
                }

                public boolean isIsRolling() {
                    return isRolling;
                }

                public void setIsRolling(boolean isRolling) {
                    this.isRolling = isRolling;
                }

                public int getMatchId() {
                    return matchId;
                }

                public void setMatchId(int matchId) {
                    this.matchId = matchId;
                }

                public double getOdds() {
                    return odds;
                }

                public void setOdds(double odds) {
                    this.odds = odds;
                }

                public Integer getOrderAwayScore() {
                    return orderAwayScore;
                }

                public void setOrderAwayScore(Integer orderAwayScore) {
                    this.orderAwayScore = orderAwayScore;
                }

                public Integer getOrderHomeScore() {
                    return orderHomeScore;
                }

                public void setOrderHomeScore(Integer orderHomeScore) {
                    this.orderHomeScore = orderHomeScore;
                }

                public int getPlayType() {
                    return playType;
                }

                public void setPlayType(int playType) {
                    this.playType = playType;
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
}
