/*
 * Bundles three summaries of past results (awayHistory, history and homeHistory) with two lists of
 * FutureBean entries, awayFuture and homeFuture. Every field starts as an empty object or empty
 * list, so a new instance returns non-null values from all getters until a setter stores null. The
 * three history types are separate classes with the same nine int counters and a list of
 * DetailBean rows. Each DetailBean row holds one match's scores, teams, date, league and result
 * text. Getters hand out the stored objects themselves, so changes made through them alter this
 * instance.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;
import java.util.List;

public class MatchAnalysis {

    /**
     * Eager creation means getAwayHistory() on a fresh instance yields a bean whose counters are
     * all 0 and whose detail list is empty, not null.
     */
    private AwayHistoryBean awayHistory = new AwayHistoryBean();
    private HistoryBean history = new HistoryBean();
    private HomeHistoryBean homeHistory = new HomeHistoryBean();
    /**
     * Both future lists use the same FutureBean type, unlike the histories, which each have their
     * own class.
     */
    private List<FutureBean> awayFuture = new ArrayList<>();
    private List<FutureBean> homeFuture = new ArrayList<>();

    public AwayHistoryBean getAwayHistory() {
        return awayHistory;
    }

    /**
     * Stores the reference as given; passing null removes the non-null default set at the field.
     */
    public void setAwayHistory(AwayHistoryBean awayHistory) {
        this.awayHistory = awayHistory;
    }

    /**
     * Returns the held HistoryBean itself, so counters changed through it are changed here.
     */
    public HistoryBean getHistory() {
        return history;
    }

    public void setHistory(HistoryBean history) {
        this.history = history;
    }

    public HomeHistoryBean getHomeHistory() {
        return homeHistory;
    }

    public void setHomeHistory(HomeHistoryBean homeHistory) {
        this.homeHistory = homeHistory;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing entries through it changes
     * this object.
     */
    public List<FutureBean> getAwayFuture() {
        return awayFuture;
    }

    public void setAwayFuture(List<FutureBean> awayFuture) {
        this.awayFuture = awayFuture;
    }

    public List<FutureBean> getHomeFuture() {
        return homeFuture;
    }

    public void setHomeFuture(List<FutureBean> homeFuture) {
        this.homeFuture = homeFuture;
    }

    /**
     * Has the same fields and accessors as HistoryBean and HomeHistoryBean, but with no shared
     * supertype. Code that treats all three alike must handle each type separately, and a field
     * added to one must be added to the others by hand.
     */
    public static class AwayHistoryBean {

        /**
         * All counters are ints that default to 0; no code here checks them against each other or
         * against the size of detail.
         */
        private int bigBall;
        private int bsTiePlay;
        private int lost;
        private int lostPlay;
        private int smallBall;
        private int tie;
        private int tiePlay;
        private int win;
        private int winPlay;
        /**
         * Starts empty so getDetail() is non-null on a new bean; setDetail may replace it with
         * another list or with null.
         */
        private List<DetailBean> detail = new ArrayList<>();

        public int getBigBall() {
            return bigBall;
        }

        public void setBigBall(int bigBall) {
            this.bigBall = bigBall;
        }

        public int getBsTiePlay() {
            return bsTiePlay;
        }

        public void setBsTiePlay(int bsTiePlay) {
            this.bsTiePlay = bsTiePlay;
        }

        public int getLost() {
            return lost;
        }

        public void setLost(int lost) {
            this.lost = lost;
        }

        public int getLostPlay() {
            return lostPlay;
        }

        public void setLostPlay(int lostPlay) {
            this.lostPlay = lostPlay;
        }

        public int getSmallBall() {
            return smallBall;
        }

        public void setSmallBall(int smallBall) {
            this.smallBall = smallBall;
        }

        public int getTie() {
            return tie;
        }

        public void setTie(int tie) {
            this.tie = tie;
        }

        public int getTiePlay() {
            return tiePlay;
        }

        public void setTiePlay(int tiePlay) {
            this.tiePlay = tiePlay;
        }

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public int getWinPlay() {
            return winPlay;
        }

        public void setWinPlay(int winPlay) {
            this.winPlay = winPlay;
        }

        /**
         * Returns the list itself, so callers that append rows change the bean's contents
         * directly.
         */
        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }
    }

    /**
     * Holds the same counters and detail rows as the away and home variants; nothing in the class
     * restricts which matches its rows describe.
     */
    public static class HistoryBean {

        private int bigBall;
        private int bsTiePlay;
        private int lost;
        private int lostPlay;
        private int smallBall;
        private int tie;
        private int tiePlay;
        private int win;
        private int winPlay;
        private List<DetailBean> detail = new ArrayList<>();

        public int getBigBall() {
            return bigBall;
        }

        public void setBigBall(int bigBall) {
            this.bigBall = bigBall;
        }

        public int getBsTiePlay() {
            return bsTiePlay;
        }

        public void setBsTiePlay(int bsTiePlay) {
            this.bsTiePlay = bsTiePlay;
        }

        public int getLost() {
            return lost;
        }

        public void setLost(int lost) {
            this.lost = lost;
        }

        public int getLostPlay() {
            return lostPlay;
        }

        public void setLostPlay(int lostPlay) {
            this.lostPlay = lostPlay;
        }

        public int getSmallBall() {
            return smallBall;
        }

        public void setSmallBall(int smallBall) {
            this.smallBall = smallBall;
        }

        public int getTie() {
            return tie;
        }

        public void setTie(int tie) {
            this.tie = tie;
        }

        public int getTiePlay() {
            return tiePlay;
        }

        public void setTiePlay(int tiePlay) {
            this.tiePlay = tiePlay;
        }

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public int getWinPlay() {
            return winPlay;
        }

        public void setWinPlay(int winPlay) {
            this.winPlay = winPlay;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }
    }

    /**
     * Mirror of AwayHistoryBean with its own type; its accessors behave identically.
     */
    public static class HomeHistoryBean {

        private int bigBall;
        private int bsTiePlay;
        private int lost;
        private int lostPlay;
        private int smallBall;
        private int tie;
        private int tiePlay;
        private int win;
        private int winPlay;
        private List<DetailBean> detail = new ArrayList<>();

        public int getBigBall() {
            return bigBall;
        }

        public void setBigBall(int bigBall) {
            this.bigBall = bigBall;
        }

        public int getBsTiePlay() {
            return bsTiePlay;
        }

        public void setBsTiePlay(int bsTiePlay) {
            this.bsTiePlay = bsTiePlay;
        }

        public int getLost() {
            return lost;
        }

        public void setLost(int lost) {
            this.lost = lost;
        }

        public int getLostPlay() {
            return lostPlay;
        }

        public void setLostPlay(int lostPlay) {
            this.lostPlay = lostPlay;
        }

        public int getSmallBall() {
            return smallBall;
        }

        public void setSmallBall(int smallBall) {
            this.smallBall = smallBall;
        }

        public int getTie() {
            return tie;
        }

        public void setTie(int tie) {
            this.tie = tie;
        }

        public int getTiePlay() {
            return tiePlay;
        }

        public void setTiePlay(int tiePlay) {
            this.tiePlay = tiePlay;
        }

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public int getWinPlay() {
            return winPlay;
        }

        public void setWinPlay(int winPlay) {
            this.winPlay = winPlay;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }
    }

    /**
     * One past-match row, the element type for the detail lists of all three history classes.
     */
    public static class DetailBean {

        /**
         * Scores here are primitive ints, unlike the Integer scores in Match, so a missing score
         * reads as 0 instead of null.
         */
        private int awayScore;
        private String awayTeam;
        /**
         * Kept as text; no date parsing or ordering of rows happens in this class.
         */
        private String date;
        private String dx;
        private int homeScore;
        private String homeTeam;
        /**
         * The getter is named isIsHome because the field starts with is; the flag defaults to
         * false.
         */
        private boolean isHome;
        private String league;
        /**
         * Free text with no fixed set of values checked here.
         */
        private String result;
        private String yp;

        public int getAwayScore() {
            return awayScore;
        }

        public void setAwayScore(int awayScore) {
            this.awayScore = awayScore;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public void setAwayTeam(String awayTeam) {
            this.awayTeam = awayTeam;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDx() {
            return dx;
        }

        public void setDx(String dx) {
            this.dx = dx;
        }

        public int getHomeScore() {
            return homeScore;
        }

        public void setHomeScore(int homeScore) {
            this.homeScore = homeScore;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public void setHomeTeam(String homeTeam) {
            this.homeTeam = homeTeam;
        }

        public boolean isIsHome() {
            return isHome;
        }

        public void setIsHome(boolean isHome) {
            this.isHome = isHome;
        }

        public String getLeague() {
            return league;
        }

        public void setLeague(String league) {
            this.league = league;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getYp() {
            return yp;
        }

        public void setYp(String yp) {
            this.yp = yp;
        }
    }

    /**
     * Element type of both awayFuture and homeFuture. It has no detail rows or counters, only text
     * fields for teams, date and league, an int interval and a home flag.
     */
    public static class FutureBean {

        private String awayTeam;
        private String date;
        private String homeTeam;
        /**
         * Int defaulting to 0; the class fixes no unit or range for it.
         */
        private int interval;
        private boolean isHome;
        /**
         * Named leagueName, whereas DetailBean uses league, so code reading either type must use
         * the right accessor.
         */
        private String leagueName;

        public String getAwayTeam() {
            return awayTeam;
        }

        public void setAwayTeam(String awayTeam) {
            this.awayTeam = awayTeam;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public void setHomeTeam(String homeTeam) {
            this.homeTeam = homeTeam;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        /**
         * Same isIsHome naming as DetailBean, since the field again begins with is.
         */
        public boolean isIsHome() {
            return isHome;
        }

        public void setIsHome(boolean isHome) {
            this.isHome = isHome;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public void setLeagueName(String leagueName) {
            this.leagueName = leagueName;
        }
    }
}
