/*
 * Wraps a list of Record entries, one per league, each pairing the league's id, name and leagueUrl
 * with gameNum, its count of matches. The records list is stored and handed out as the same
 * reference and stays null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Leagues with matches open to guess, with the number of matches of each.
 */
public class AtGroupNames {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public static class Record {

        /**
         * Stays 0 when never set, which reads the same as a league with no matches.
         */
        private int gameNum;
        private long leagueId;
        private String leagueName;
        private String leagueUrl;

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

        public String getLeagueUrl() {
            return leagueUrl;
        }

        public void setLeagueUrl(String leagueUrl) {
            this.leagueUrl = leagueUrl;
        }
    }
}
