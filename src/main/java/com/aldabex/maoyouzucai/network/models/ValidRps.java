package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Red packets.
 */
public class ValidRps {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * A red packet: type 0 takes reward coins off the stake, 1 adds reward coins to a win, either on
     * a stake of at least limit. state 1 usable, 2 used, 3 expired.
     */
    public static class Item {

        private long couponId;
        private long expireAt;
        private int limit;
        private int reward;
        private int state;
        private int type;

        public long getCouponId() {
            return couponId;
        }

        public void setCouponId(long couponId) {
            this.couponId = couponId;
        }

        public long getExpireAt() {
            return expireAt;
        }

        public void setExpireAt(long expireAt) {
            this.expireAt = expireAt;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
