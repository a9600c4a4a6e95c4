/*
 * Bundles the parts of one recommended page: banner slides, match cards, a match count and article
 * summaries. Each list is a plain field that stays null until set. matchCount is held apart from
 * carouselMatches, so nothing here keeps it equal to that list's size. CarouselMatch adds nothing
 * to the dashboard's match card, so any code that takes the dashboard's card also takes these.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The recommended news page: banners, recommended matches and their count, articles.
 */
public class RecommandData {

    private List<Banner> banners;
    private List<CarouselMatch> carouselMatches;
    private int matchCount;
    private List<NewsBean> news;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<CarouselMatch> getCarouselMatches() {
        return carouselMatches;
    }

    public void setCarouselMatches(List<CarouselMatch> carouselMatches) {
        this.carouselMatches = carouselMatches;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public void setNews(List<NewsBean> news) {
        this.news = news;
    }

    /**
     * Three text fields, each null until set; nothing here checks the picture or the url.
     */
    public static class Banner {

        private String img;
        private String title;
        private String url;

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

    /**
     * A recommended match card, the same as the dashboard's.
     */
    public static class CarouselMatch extends HomeGuessPage.CarouselMatch {
    }

    /**
     * An article; covers holds one or three cover pictures.
     */
    public static class NewsBean {

        private String authorName;
        /**
         * Null until set; a reader that calls covers.get(2) relies on three entries being present.
         */
        private List<String> covers;
        private int id;
        /**
         * Zero when never set.
         */
        private int readCount;
        private String title;

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public List<String> getCovers() {
            return covers;
        }

        public void setCovers(List<String> covers) {
            this.covers = covers;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
