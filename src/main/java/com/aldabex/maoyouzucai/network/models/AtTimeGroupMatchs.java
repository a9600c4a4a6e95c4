/*
 * Plain holder for a list of match records. Neither class has logic beyond getters and setters,
 * and every field stays null, 0 or false until its setter runs.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class AtTimeGroupMatchs {

    /**
     * The list is null until setRecords is called, and the getter returns this same list rather
     * than a copy.
     */
    private List<GuessListRecord> records;

    public List<GuessListRecord> getRecords() {
        return records;
    }

    public void setRecords(List<GuessListRecord> records) {
        this.records = records;
    }

    /**
     * Static nested class, so records can be created without an AtTimeGroupMatchs instance.
     */
    public static class GuessListRecord {
        /**
         * integer	赛事id
         */
        private int matchId;
        /**
         * String    联赛名字
         */
        private String leagueName;
        /**
         * String    主队名字
         */
        private String homeTeam;
        /**
         * String 客队名字
         */
        private String awayTeam;
        /**
         * long 开始时间
         */
        private long time;

        /**
         * Accessed through isIsRolling and setIsRolling, whose names keep the field's is prefix,
         * so callers must use those exact names.
         */
        private boolean isRolling;
        /**
         * integer  竞猜人气
         */
        private int guessNum;

        /**
         * Follows the same pattern as isRolling: the accessors are isIsConcern and setIsConcern.
         */
        private boolean isConcern;

        public int getMatchId() {
            return matchId;
        }

        public void setMatchId(int matchId) {
            this.matchId = matchId;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public void setAwayTeam(String awayTeam) {
            this.awayTeam = awayTeam;
        }

        public int getGuessNum() {
            return guessNum;
        }

        public void setGuessNum(int guessNum) {
            this.guessNum = guessNum;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public void setHomeTeam(String homeTeam) {
            this.homeTeam = homeTeam;
        }

        public boolean isIsConcern() {
            return isConcern;
        }

        public void setIsConcern(boolean isConcern) {
            this.isConcern = isConcern;
        }

        public boolean isIsRolling() {
            return isRolling;
        }

        public void setIsRolling(boolean isRolling) {
            this.isRolling = isRolling;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public void setLeagueName(String leagueName) {
            this.leagueName = leagueName;
        }

        /**
         * Time is held as a long, so values beyond the int range fit without overflow.
         */
        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
