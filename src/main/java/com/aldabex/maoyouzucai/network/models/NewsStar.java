/*
 * Models one page of star posts. Each Item carries the author's account and avatar, the post text
 * in original and translated form, a publish time and an optional album of pictures. Nesting runs
 * from Item to AlbumBean to a list of PicsBean, and any level can be null, so readers need a null
 * check at each step. There is no logic, and getters return the stored references, so the lists
 * are shared with callers.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Star posts.
 */
public class NewsStar {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * A star's post. publishedAt is a time in milliseconds written as a string.
     */
    public static class Item {

        private String account;
        /**
         * Null when no album was set, so check it before calling getPics.
         */
        private AlbumBean album;
        private String avatar;
        private int id;
        private String note;
        /**
         * Kept apart from translationText, and either one may be null on its own.
         */
        private String originalText;
        /**
         * Parse before use with Long.parseLong, for example "123456" becomes 123456L; a null or
         * non-numeric value makes it throw NumberFormatException.
         */
        private String publishedAt;
        private String relateIco;
        private String translationText;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public AlbumBean getAlbum() {
            return album;
        }

        public void setAlbum(AlbumBean album) {
            this.album = album;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getOriginalText() {
            return originalText;
        }

        public void setOriginalText(String originalText) {
            this.originalText = originalText;
        }

        public String getPublishedAt() {
            return publishedAt;
        }

        public void setPublishedAt(String publishedAt) {
            this.publishedAt = publishedAt;
        }

        public String getRelateIco() {
            return relateIco;
        }

        public void setRelateIco(String relateIco) {
            this.relateIco = relateIco;
        }

        public String getTranslationText() {
            return translationText;
        }

        public void setTranslationText(String translationText) {
            this.translationText = translationText;
        }

        public static class AlbumBean {

            private List<PicsBean> pics;

            public List<PicsBean> getPics() {
                return pics;
            }

            public void setPics(List<PicsBean> pics) {
                this.pics = pics;
            }

            public static class PicsBean {

                /**
                 * Width and height are ints that default to 0; 640 by 480 gives 640 / 480f ≈ 1.33,
                 * but a height of 0 gives Infinity in float division and an ArithmeticException in
                 * int division.
                 */
                private int height;
                /**
                 * The accessors are isIsVideo and setIsVideo; the field defaults to false.
                 */
                private boolean isVideo;
                private String url;
                private int width;

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public boolean isIsVideo() {
                    return isVideo;
                }

                public void setIsVideo(boolean isVideo) {
                    this.isVideo = isVideo;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }
        }
    }
}
