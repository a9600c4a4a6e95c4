/*
 * Wraps the list of experts, each with avatar, nickname, userId and the redPoint flag. The list
 * sits in a field named items, not records as in the other models here. It is kept by reference
 * and is null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The experts row of the plans home.
 */
public class HomeExperts {

    private List<Expert> items;

    public List<Expert> getItems() {
        return items;
    }

    public void setItems(List<Expert> items) {
        this.items = items;
    }

    /**
     * redPoint marks an expert with plans not yet seen.
     */
    public static class Expert {

        private String avatar;
        private String nickname;
        /**
         * A plain boolean, so an expert whose flag was never set shows no mark.
         */
        private boolean redPoint;
        private long userId;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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
}
