/*
 * Carries one ranking page: the ordered rows in items and the current user's own row in user, both
 * of the same Item type. Each Item gives a rank position, a user name and icon, and the ranked
 * value as text.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * A ranking list and the user's own row.
 */
public class Ranks {

    private List<Item> items;
    /**
     * Held apart from items, so it can be read without searching the list; nothing here keeps the
     * two in agreement.
     */
    private Item user;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Item getUser() {
        return user;
    }

    public void setUser(Item user) {
        this.user = user;
    }

    /**
     * One ranking row; detail is the value ranked, as text.
     */
    public static class Item {

        private String detail;
        private int rank;
        private String userIcon;
        private String userName;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
