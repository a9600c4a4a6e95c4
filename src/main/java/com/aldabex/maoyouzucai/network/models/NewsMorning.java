/*
 * Holds one page of morning-paper articles as a list of items with no logic; paging moves forward
 * by item id.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Morning paper articles.
 */
public class NewsMorning {

    /**
     * An empty list has no last item, so no cursor for a next page can be taken from it.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * The last item's id is the cursor of the next page.
     */
    public static class Item {

        private String cover;
        /**
         * Worked example: if the last item on a page has id 318, then 318 is the cursor for the
         * next request; the value is an int.
         */
        private int id;
        private long time;
        private String title;
        private String url;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
