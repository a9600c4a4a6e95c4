/*
 * Holds a list of Record rows, each with a date string, a handicap string and two Bean values
 * stored under win and lost. Each Bean pairs an int trend with a double value.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class OddsDetailYaPei {


    /**
     * Has no initializer, so getRecords() returns null until setRecords is called, unlike the
     * pre-filled lists in MatchAnalysis.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * Used for both the win and lost slots; trend is an int with no range checked and value is a
     * double, both 0 by default.
     */
    public static class Bean {
        private int trend;
        private double value;

        public int getTrend() {
            return trend;
        }

        public void setTrend(int trend) {
            this.trend = trend;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

    public static class Record {
        private String date;
        private String handicap;
        private Bean lost;
        private Bean win;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getHandicap() {
            return handicap;
        }

        public void setHandicap(String handicap) {
            this.handicap = handicap;
        }

        public Bean getLost() {
            return lost;
        }

        public void setLost(Bean lost) {
            this.lost = lost;
        }

        public Bean getWin() {
            return win;
        }

        public void setWin(Bean win) {
            this.win = win;
        }
    }
}
