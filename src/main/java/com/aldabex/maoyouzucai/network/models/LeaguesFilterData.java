/*
 * Carries the league list for the match filter as records, each holding a letter and the leagues
 * under it, with no logic of its own; the order of records and of their details is whatever was
 * set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Leagues for the match filter, grouped by initial letter.
 */
public class LeaguesFilterData {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * The leagues under one initial letter.
     */
    public static class Record {

        private List<Detail> detail;
        /**
         * A String rather than a char, so nothing limits a group key to one character.
         */
        private String letter;

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public static class Detail {

            /**
             * An int that reads 0 when unset, the same as a league with no games.
             */
            private int gameNum;
            /**
             * A long; narrowing it to an int can lose high bits.
             */
            private long leagueId;
            private String leagueName;

            public int getGameNum() {
                return gameNum;
            }

            public void setGameNum(int gameNum) {
                this.gameNum = gameNum;
            }

            public long getLeagueId() {
                return leagueId;
            }

            public void setLeagueId(long leagueId) {
                this.leagueId = leagueId;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }
        }
    }
}
