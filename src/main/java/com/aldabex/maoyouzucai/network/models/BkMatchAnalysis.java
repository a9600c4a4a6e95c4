/*
 * Nests every part of one analysis reply under a single object. There are three HistoryBean sets
 * with counters and DetailBean rows, home and away plate beans holding DetailBeanX rows, home and
 * away score boards split into half and whole ScoreBoardBean lists, and home and away FutureBean
 * lists. All classes are plain getters and setters with no checks, so every reference stays null
 * and every number 0 until set. The home and away plate and score-board variants are separate
 * classes with identical fields, so a change to one shape must be repeated in the other.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class BkMatchAnalysis {

    /**
     * Shares FutureBean with homeFuture, so one method typed List<FutureBean> can take either
     * list; both are null until set.
     */
    private List<FutureBean> awayFuture;
    /**
     * awayHistory, history and homeHistory all use HistoryBean, so the same counters and detail
     * rows exist in each of the three.
     */
    private HistoryBean awayHistory;
    /**
     * AwayPlateBean has the same three fields as HomePlateBean but is a different class. A method
     * typed for one cannot take the other, so shared handling needs duplication or a conversion.
     */
    private AwayPlateBean awayPlate;
    /**
     * Like the plates, AwayScoreBoardBean and HomeScoreBoardBean carry identical half and whole
     * lists yet are unrelated types.
     */
    private AwayScoreBoardBean awayScoreBoard;
    private HistoryBean history;
    private List<FutureBean> homeFuture;
    private HistoryBean homeHistory;
    private HomePlateBean homePlate;
    private HomeScoreBoardBean homeScoreBoard;

    /**
     * Each getter here returns the stored reference itself, so changes made through a returned
     * list or bean show up in this object.
     */
    public HistoryBean getAwayHistory() {
        return awayHistory;
    }

    public void setAwayHistory(HistoryBean awayHistory) {
        this.awayHistory = awayHistory;
    }

    public HistoryBean getHistory() {
        return history;
    }

    public void setHistory(HistoryBean history) {
        this.history = history;
    }

    public HistoryBean getHomeHistory() {
        return homeHistory;
    }

    public void setHomeHistory(HistoryBean homeHistory) {
        this.homeHistory = homeHistory;
    }

    public HomePlateBean getHomePlate() {
        return homePlate;
    }

    public void setHomePlate(HomePlateBean homePlate) {
        this.homePlate = homePlate;
    }

    public AwayPlateBean getAwayPlate() {
        return awayPlate;
    }

    public void setAwayPlate(AwayPlateBean awayPlate) {
        this.awayPlate = awayPlate;
    }

    public HomeScoreBoardBean getHomeScoreBoard() {
        return homeScoreBoard;
    }

    public void setHomeScoreBoard(HomeScoreBoardBean homeScoreBoard) {
        this.homeScoreBoard = homeScoreBoard;
    }

    public AwayScoreBoardBean getAwayScoreBoard() {
        return awayScoreBoard;
    }

    public void setAwayScoreBoard(AwayScoreBoardBean awayScoreBoard) {
        this.awayScoreBoard = awayScoreBoard;
    }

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
     * Static nested class. Its nine int counters read 0 until set, which a caller cannot tell
     * apart from a set zero, while detail stays null.
     */
    public static class HistoryBean {
        /**
         * bigBall : 1
         * bsTiePlay : 1
         * detail : [{"awayScore":1,"awayTeam":"string","date":"string","dx":"string","homeScore":1,"homeTeam":"string","isHome":true,"league":"string","result":"string","yp":"string"}]
         * lost : 1
         * lostPlay : 1
         * smallBall : 1
         * tie : 1
         * tiePlay : 1
         * win : 1
         * winPlay : 1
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
         * Holds rows of DetailBean, not DetailBeanX. The X variant belongs to the plate beans, so
         * the two must not be swapped.
         */
        private List<DetailBean> detail;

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
         * Returns the list held in detail, which is null if setDetail was never called, so callers
         * iterating it should check for null first.
         */
        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }
    }

    /**
     * Row type for HistoryBean.detail. Scores are ints, while date, dx, result and yp are kept as
     * Strings with no parsing or format check here.
     */
    public static class DetailBean {
        /**
         * awayScore : 1
         * awayTeam : string
         * date : string
         * dx : string
         * homeScore : 1
         * homeTeam : string
         * isHome : true
         * league : string
         * result : string
         * yp : string
         */

        private int awayScore;
        /**
         * Team names are plain Strings. Nothing here checks the isHome flag against homeTeam or
         * awayTeam.
         */
        private String awayTeam;
        private String date;
        private String dx;
        private int homeScore;
        private String homeTeam;
        /**
         * Boolean whose accessors are isIsHome and setIsHome, repeating the field's is prefix.
         */
        private boolean isHome;
        private String league;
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
     * Both plate classes hold their rows as List<DetailBeanX>, and the result strings here are
     * stored as given with no check on their content.
     */
    public static class HomePlateBean {
        /**
         * gameResult : string
         * plateResult : string
         * detail : [{"bs":"string","bsRate":"string","type":"string","wdl":"string","winRate":"string"}]
         */

        private String gameResult;
        /**
         * gameResult and plateResult are separate Strings; neither is derived from the detail
         * rows.
         */
        private String plateResult;
        private List<DetailBeanX> detail;

        public String getGameResult() {
            return gameResult;
        }

        public void setGameResult(String gameResult) {
            this.gameResult = gameResult;
        }

        public String getPlateResult() {
            return plateResult;
        }

        public void setPlateResult(String plateResult) {
            this.plateResult = plateResult;
        }

        public List<DetailBeanX> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBeanX> detail) {
            this.detail = detail;
        }


    }

    public static class AwayPlateBean {
        /**
         * gameResult : string
         * plateResult : string
         * detail : [{"bs":"string","bsRate":"string","type":"string","wdl":"string","winRate":"string"}]
         */

        private String gameResult;
        private String plateResult;
        /**
         * Uses the same DetailBeanX element type as HomePlateBean.detail, so one method typed
         * List<DetailBeanX> can take the rows of either side.
         */
        private List<DetailBeanX> detail;

        public String getGameResult() {
            return gameResult;
        }

        public void setGameResult(String gameResult) {
            this.gameResult = gameResult;
        }

        public String getPlateResult() {
            return plateResult;
        }

        public void setPlateResult(String plateResult) {
            this.plateResult = plateResult;
        }

        public List<DetailBeanX> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBeanX> detail) {
            this.detail = detail;
        }
    }

    /**
     * All five fields are Strings, including bsRate and winRate, so any numeric use needs parsing
     * by the caller, who must also handle unparseable text.
     */
    public static class DetailBeanX {
        /**
         * bs : string
         * bsRate : string
         * type : string
         * wdl : string
         * winRate : string
         */

        private String bs;
        private String bsRate;
        private String type;
        private String wdl;
        private String winRate;

        public String getBs() {
            return bs;
        }

        public void setBs(String bs) {
            this.bs = bs;
        }

        public String getBsRate() {
            return bsRate;
        }

        public void setBsRate(String bsRate) {
            this.bsRate = bsRate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWdl() {
            return wdl;
        }

        public void setWdl(String wdl) {
            this.wdl = wdl;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }
    }

    /**
     * half and whole are independent lists, and nothing here ties their lengths or ordering
     * together.
     */
    public static class AwayScoreBoardBean {

        /**
         * Both lists use the inner ScoreBoardBean, so creating their elements outside this class
         * needs an enclosing BkMatchAnalysis instance.
         */
        private List<ScoreBoardBean> half;
        private List<ScoreBoardBean> whole;

        public List<ScoreBoardBean> getHalf() {
            return half;
        }

        public void setHalf(List<ScoreBoardBean> half) {
            this.half = half;
        }

        public List<ScoreBoardBean> getWhole() {
            return whole;
        }

        public void setWhole(List<ScoreBoardBean> whole) {
            this.whole = whole;
        }

    }

    /**
     * The getter and setter pairs here store and return the list references unchanged, so a caller
     * can set any list, including null.
     */
    public static class HomeScoreBoardBean {

        private List<ScoreBoardBean> half;
        private List<ScoreBoardBean> whole;

        public List<ScoreBoardBean> getHalf() {
            return half;
        }

        public void setHalf(List<ScoreBoardBean> half) {
            this.half = half;
        }

        public List<ScoreBoardBean> getWhole() {
            return whole;
        }

        public void setWhole(List<ScoreBoardBean> whole) {
            this.whole = whole;
        }

    }

    /**
     * Declared without static, so each instance is bound to an enclosing BkMatchAnalysis. Outside
     * code must create one as analysis.new ScoreBoardBean(), and each instance keeps a reference
     * to its outer object.
     */
    public class ScoreBoardBean {
        /**
         * playedNum : string
         * rank : string
         * scoreSta : string
         * type : string
         * winLost : string
         * winRate : string
         */

        private String playedNum;
        /**
         * rank, like playedNum, is a String, so sorting by it compares text, where 10 sorts before
         * 9.
         */
        private String rank;
        private String scoreSta;
        private String type;
        private String winLost;
        private String winRate;

        public String getPlayedNum() {
            return playedNum;
        }

        public void setPlayedNum(String playedNum) {
            this.playedNum = playedNum;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getScoreSta() {
            return scoreSta;
        }

        public void setScoreSta(String scoreSta) {
            this.scoreSta = scoreSta;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWinLost() {
            return winLost;
        }

        public void setWinLost(String winLost) {
            this.winLost = winLost;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }
    }

    /**
     * Static nested class used by both homeFuture and awayFuture. interval is the only int and
     * isHome the only boolean; the rest are Strings.
     */
    public static class FutureBean {
        /**
         * awayTeam : string
         * date : string
         * homeTeam : string
         * interval : 1
         * isHome : true
         * leagueName : string
         */

        private String awayTeam;
        private String date;
        private String homeTeam;
        private int interval;
        private boolean isHome;
        private String leagueName;

        public String getAwayTeam() {
            return awayTeam;
        }

        public void setAwayTeam(String awayTeam) {
            this.awayTeam = awayTeam;
        }

        /**
         * Returns date as stored text; no parsing happens here, so its format is whatever the
         * setter received.
         */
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

        /**
         * Returns a plain int, so an unset interval and a real zero both read 0.
         */
        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        /**
         * Named isIsHome like the accessor in DetailBean, so code reading the home flag uses the
         * same name on both classes.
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
