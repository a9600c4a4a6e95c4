/*
 * Models one page of experts' plans as a list of Item entries, each pairing one Plan with the
 * Expert who published it. The classes are plain holders with getters and setters and no logic or
 * validation; nothing ties a Plan to its Expert beyond sitting in the same Item. Getters return
 * the stored references, so lists and nested objects are shared with the caller. Primitive fields
 * fall back to 0 or false when unset, while the plan scores are Integer so they can be null.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * One page of experts' plans.
 */
public class HomePlans {

    /**
     * Null until set, and null differs from an empty list, so check both before iterating.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * A plan with its expert (star).
     */
    public static class Item {

        private Plan plan;
        /**
         * Named star but typed Expert; code reaching the expert goes through getStar.
         */
        private Expert star;

        public Plan getPlan() {
            return plan;
        }

        public void setPlan(Plan plan) {
            this.plan = plan;
        }

        public Expert getStar() {
            return star;
        }

        public void setStar(Expert star) {
            this.star = star;
        }

        /**
         * accuracyRate is in hundredths of a percent.
         */
        public static class Expert {

            /**
             * Worked example: 7550 means 75.50%, so divide by 100.0 for a percent or by 10000.0
             * for a fraction; integer division by 100 would give 75 and drop the .50.
             */
            private int accuracyRate;
            private String avatar;
            /**
             * An int that reads 0 when unset, the same as a real count of zero.
             */
            private int consecutiveVictoryCount;
            private String label;
            private String nickname;
            private String planStatistic;
            /**
             * Defaults to false when never set.
             */
            private boolean redPoint;
            /**
             * A long, unlike planId, which is an int, so keep it as a long when passing it on.
             */
            private long userId;

            public int getAccuracyRate() {
                return accuracyRate;
            }

            public void setAccuracyRate(int accuracyRate) {
                this.accuracyRate = accuracyRate;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getConsecutiveVictoryCount() {
                return consecutiveVictoryCount;
            }

            public void setConsecutiveVictoryCount(int consecutiveVictoryCount) {
                this.consecutiveVictoryCount = consecutiveVictoryCount;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPlanStatistic() {
                return planStatistic;
            }

            public void setPlanStatistic(String planStatistic) {
                this.planStatistic = planStatistic;
            }

            public boolean isRedPoint() {
                return redPoint;
            }

            public void setRedPoint(boolean redPoint) {
                this.redPoint = redPoint;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }

        /**
         * The scores are null before the match ends; price is in diamonds.
         */
        public static class Plan {

            /**
             * Defaults to false, so an unset plan reads as not bought.
             */
            private boolean bought;
            private String guestName;
            /**
             * Both scores are boxed; unboxing either one while it is still null throws
             * NullPointerException, so check hostScore and guestScore together.
             */
            private Integer guestScore;
            private String hostName;
            private Integer hostScore;
            private long matchStartTime;
            private long planCreateAt;
            private int planId;
            private int playType;
            /**
             * Worked example: a price of 20 is 20 diamonds; 0 is also what an unset price reads
             * as, so a zero price and a missing one look alike.
             */
            private int price;
            private String recommendResult;
            private int state;
            private String title;

            public boolean isBought() {
                return bought;
            }

            public void setBought(boolean bought) {
                this.bought = bought;
            }

            public String getGuestName() {
                return guestName;
            }

            public void setGuestName(String guestName) {
                this.guestName = guestName;
            }

            public Integer getGuestScore() {
                return guestScore;
            }

            public void setGuestScore(Integer guestScore) {
                this.guestScore = guestScore;
            }

            public String getHostName() {
                return hostName;
            }

            public void setHostName(String hostName) {
                this.hostName = hostName;
            }

            public Integer getHostScore() {
                return hostScore;
            }

            public void setHostScore(Integer hostScore) {
                this.hostScore = hostScore;
            }

            public long getMatchStartTime() {
                return matchStartTime;
            }

            public void setMatchStartTime(long matchStartTime) {
                this.matchStartTime = matchStartTime;
            }

            public long getPlanCreateAt() {
                return planCreateAt;
            }

            public void setPlanCreateAt(long planCreateAt) {
                this.planCreateAt = planCreateAt;
            }

            public int getPlanId() {
                return planId;
            }

            public void setPlanId(int planId) {
                this.planId = planId;
            }

            public int getPlayType() {
                return playType;
            }

            public void setPlayType(int playType) {
                this.playType = playType;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getRecommendResult() {
                return recommendResult;
            }

            public void setRecommendResult(String recommendResult) {
                this.recommendResult = recommendResult;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
