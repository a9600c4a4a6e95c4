package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The campaigns list.
 */
public class Activitys {

    private List<ActivitiyBean> activities;

    public List<ActivitiyBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiyBean> activities) {
        this.activities = activities;
    }

    public static class ActivitiyBean {

        private String description;
        private String img;
        private String title;
        private String url;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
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
