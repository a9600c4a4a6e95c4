/*
 * Groups followed matches by day: the outer records list holds one Record per date, and each
 * Record holds its Match entries in matchs. A Match carries the two team names, league name,
 * matchId and time, plus the buyNum and guessNum counts and the isConcern and isRolling flags.
 * Every list is kept by reference and is null until set, and no field is checked. A caller must
 * therefore guard against null lists and unset values.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Followed matches open to guess, grouped by day.
 */
public class GuessConcern {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * The followed matches of one day.
     */
    public static class Record {

        private String date;
        private List<Match> matchs;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<Match> getMatchs() {
            return matchs;
        }

        public void setMatchs(List<Match> matchs) {
            this.matchs = matchs;
        }

        public static class Match {

            private String awayTeam;
            /**
             * buyNum and guessNum are separate counts, and nothing here ties one to the other;
             * both stay 0 when never set.
             */
            private int buyNum;
            private int guessNum;
            private String homeTeam;
            /**
             * The field keeps the is prefix, so its accessors read isIsConcern and setIsConcern;
             * the same holds for isRolling below.
             */
            private boolean isConcern;
            private boolean isRolling;
            private String leagueName;
            /**
             * matchId is an int, as in the other match models here, so it can be passed between
             * them without conversion.
             */
            private int matchId;
            private long time;

            public String getAwayTeam() {
                return awayTeam;
            }

            public void setAwayTeam(String awayTeam) {
                this.awayTeam = awayTeam;
            }

            public int getBuyNum() {
                return buyNum;
            }

            public void setBuyNum(int buyNum) {
                this.buyNum = buyNum;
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

            public int getMatchId() {
                return matchId;
            }

            public void setMatchId(int matchId) {
                this.matchId = matchId;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }
}
