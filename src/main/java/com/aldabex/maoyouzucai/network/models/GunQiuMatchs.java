/*
 * Wraps a list of in-play matches, each with team names, league name, matchId, the current score
 * as ints and two betting lines with their odds. Every line and odds value is a String, so nothing
 * here parses or compares them. A caller turning them into numbers must handle text that does not
 * parse. The list is kept by reference and is null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Matches open to in-play guessing.
 */
public class GunQiuMatchs {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One in-play match: chandicap with hostcOdds / guestcOdds is the handicap line, mlhandicap with
     * bigmlOdds / smallmlOdds the over/under line. time is the display text of the playing time.
     */
    public static class Record {

        /**
         * Plain ints, so a score never set reads as 0 and cannot be told apart from a real score
         * of 0.
         */
        private int awayScore;
        private String awayTeam;
        private String bigmlOdds;
        /**
         * The handicap line as text; hostcOdds and guestcOdds are the home and away odds for it
         * and are not checked against it here.
         */
        private String chandicap;
        private String guestcOdds;
        private int homeScore;
        private String homeTeam;
        private String hostcOdds;
        private String leagueName;
        private int matchId;
        /**
         * The over/under line as text, paired with bigmlOdds and smallmlOdds. The three are set
         * separately, so an update that changes one must set the others to keep them matching.
         */
        private String mlhandicap;
        private String smallmlOdds;
        /**
         * A String, unlike the long time fields of the other models here, so it is shown as is and
         * cannot be sorted or compared as a time.
         */
        private String time;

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

        public String getBigmlOdds() {
            return bigmlOdds;
        }

        public void setBigmlOdds(String bigmlOdds) {
            this.bigmlOdds = bigmlOdds;
        }

        public String getChandicap() {
            return chandicap;
        }

        public void setChandicap(String chandicap) {
            this.chandicap = chandicap;
        }

        public String getGuestcOdds() {
            return guestcOdds;
        }

        public void setGuestcOdds(String guestcOdds) {
            this.guestcOdds = guestcOdds;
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

        public String getHostcOdds() {
            return hostcOdds;
        }

        public void setHostcOdds(String hostcOdds) {
            this.hostcOdds = hostcOdds;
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

        public String getMlhandicap() {
            return mlhandicap;
        }

        public void setMlhandicap(String mlhandicap) {
            this.mlhandicap = mlhandicap;
        }

        public String getSmallmlOdds() {
            return smallmlOdds;
        }

        public void setSmallmlOdds(String smallmlOdds) {
            this.smallmlOdds = smallmlOdds;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
