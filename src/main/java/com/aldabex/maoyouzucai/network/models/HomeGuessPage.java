/*
 * Holds one response of the guess dashboard as plain mutable fields with paired getters and
 * setters and no logic of its own, while the nested CarouselImg, CarouselMatch and WinInfo types
 * describe the list elements. Football and basketball cards share the CarouselMatch type and are
 * kept apart only by which list holds them. Every getter hands back the stored reference, so a
 * list read here and then changed by a caller changes this object too. The boxed Integer fields
 * stay null until set, unlike the primitive fields of the nested types, which fall back to 0 or
 * false.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The guess dashboard: banners, hot football (carouselMatchs) and basketball (carouselBstMatchs)
 * matches with their counts, recommended goods, winners and the reward Q&A count (bountyNum).
 */
public class HomeGuessPage {

    /**
     * Boxed, so null means no count was set; unboxing it straight into an int throws
     * NullPointerException.
     */
    private Integer bountyNum;
    /**
     * Same element type as carouselMatchs, so code that renders one list can render the other
     * unchanged.
     */
    private List<CarouselMatch> carouselBstMatchs;
    private List<CarouselImg> carouselImgs;
    /**
     * Returned as the same list instance, not a copy, and null until set; an empty list and null
     * are distinct.
     */
    private List<CarouselMatch> carouselMatchs;
    /**
     * hotBstGuessNum pairs with carouselBstMatchs and hotGuessNum with carouselMatchs; neither is
     * derived from its list here, so a count and its list size can differ.
     */
    private Integer hotBstGuessNum;
    private Integer hotGuessNum;
    /**
     * The element type belongs to Bonuses, so a change to Bonuses.GoodsItem changes what this
     * field holds.
     */
    private List<Bonuses.GoodsItem> recommendGoods;
    private List<WinInfo> winInfo;

    public Integer getBountyNum() {
        return bountyNum;
    }

    public void setBountyNum(Integer bountyNum) {
        this.bountyNum = bountyNum;
    }

    public List<CarouselMatch> getCarouselBstMatchs() {
        return carouselBstMatchs;
    }

    public void setCarouselBstMatchs(List<CarouselMatch> carouselBstMatchs) {
        this.carouselBstMatchs = carouselBstMatchs;
    }

    public List<CarouselImg> getCarouselImgs() {
        return carouselImgs;
    }

    public void setCarouselImgs(List<CarouselImg> carouselImgs) {
        this.carouselImgs = carouselImgs;
    }

    public List<CarouselMatch> getCarouselMatchs() {
        return carouselMatchs;
    }

    public void setCarouselMatchs(List<CarouselMatch> carouselMatchs) {
        this.carouselMatchs = carouselMatchs;
    }

    public Integer getHotBstGuessNum() {
        return hotBstGuessNum;
    }

    public void setHotBstGuessNum(Integer hotBstGuessNum) {
        this.hotBstGuessNum = hotBstGuessNum;
    }

    public Integer getHotGuessNum() {
        return hotGuessNum;
    }

    public void setHotGuessNum(Integer hotGuessNum) {
        this.hotGuessNum = hotGuessNum;
    }

    public List<Bonuses.GoodsItem> getRecommendGoods() {
        return recommendGoods;
    }

    public void setRecommendGoods(List<Bonuses.GoodsItem> recommendGoods) {
        this.recommendGoods = recommendGoods;
    }

    public List<WinInfo> getWinInfo() {
        return winInfo;
    }

    public void setWinInfo(List<WinInfo> winInfo) {
        this.winInfo = winInfo;
    }

    /**
     * One banner entry made of three independent strings; none is required, so each getter may
     * return null.
     */
    public static class CarouselImg {

        private String imgUrl;
        private String skipUrl;
        private String title;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSkipUrl() {
            return skipUrl;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A hot match card. The scores and planNum are null when unknown; oddsType is the display name
     * of the play shown, typeCount the number of plays open.
     */
    public static class CarouselMatch {

        private String awayFlag;
        /**
         * awayOdds and homeOdds are primitive doubles, so an unset value reads as 0.0 rather than
         * null and cannot be told apart from a real 0.0.
         */
        private double awayOdds;
        /**
         * Integer, unlike the odds, so a missing score stays null; a display check such as
         * awayScore == null ? "-" : awayScore avoids unboxing null.
         */
        private Integer awayScore;
        private String awayTeam;
        /**
         * Defaults to false when never set, so a card reads as not guessable unless set to true.
         */
        private boolean canGuess;
        private String homeFlag;
        private double homeOdds;
        private Integer homeScore;
        private String homeTeam;
        private String leagueName;
        /**
         * An int that reads 0 when unset, which cannot be told apart from a real id of 0.
         */
        private int matchId;
        /**
         * A String here, while MatchScore keeps its oddsType as an Integer, so the two fields are
         * not interchangeable.
         */
        private String oddsType;
        /**
         * Boxed like the scores, so null is possible and must be checked before arithmetic or
         * unboxing.
         */
        private Integer planNum;
        private String status;
        /**
         * Primitive, so an unset count reads as 0.
         */
        private int typeCount;

        public String getAwayFlag() {
            return awayFlag;
        }

        public void setAwayFlag(String awayFlag) {
            this.awayFlag = awayFlag;
        }

        public double getAwayOdds() {
            return awayOdds;
        }

        public void setAwayOdds(double awayOdds) {
            this.awayOdds = awayOdds;
        }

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

        public boolean isCanGuess() {
            return canGuess;
        }

        public void setCanGuess(boolean canGuess) {
            this.canGuess = canGuess;
        }

        public String getHomeFlag() {
            return homeFlag;
        }

        public void setHomeFlag(String homeFlag) {
            this.homeFlag = homeFlag;
        }

        public double getHomeOdds() {
            return homeOdds;
        }

        public void setHomeOdds(double homeOdds) {
            this.homeOdds = homeOdds;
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

        public String getLeagueName() {
            return leagueName;
        }

        public void setLeagueName(String leagueName) {
            this.leagueName = leagueName;
        }

        public int getMatchId() {
            return matchId;
        }

        public void setMatchId(int matchId) {
            this.matchId = matchId;
        }

        public String getOddsType() {
            return oddsType;
        }

        public void setOddsType(String oddsType) {
            this.oddsType = oddsType;
        }

        public Integer getPlanNum() {
            return planNum;
        }

        public void setPlanNum(Integer planNum) {
            this.planNum = planNum;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getTypeCount() {
            return typeCount;
        }

        public void setTypeCount(int typeCount) {
            this.typeCount = typeCount;
        }
    }

    /**
     * One line of the winners marquee: who won which goods.
     */
    public static class WinInfo {

        private String goods;
        private String name;

        /**
         * The no-argument constructor lets an empty object be built and then filled through the
         * setters.
         */
        public WinInfo() {
        }

        /**
         * Arguments come name first, then goods, the reverse of the field order, so swapping them
         * compiles silently but stores each string in the other field.
         */
        public WinInfo(String name, String goods) {
            this.name = name;
            this.goods = goods;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
