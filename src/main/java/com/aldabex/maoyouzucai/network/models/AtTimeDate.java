/*
 * Wraps a list of day entries, each giving the date text, its week text and gameNum, the count of
 * matches that day. The list is kept by reference and is null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Days with matches open to guess.
 */
public class AtTimeDate {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One day with matches to guess; date is sent back as is to ask for that day's matches.
     */
    public static class Record {

        /**
         * Kept as a String and never parsed here, so its format is whatever the list supplied.
         */
        private String date;
        private int gameNum;
        private String week;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getGameNum() {
            return gameNum;
        }

        public void setGameNum(int gameNum) {
            this.gameNum = gameNum;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }
}
