/*
 * Models the European odds of a match as a list of per-bookmaker rows, each with an opening and a
 * current snapshot. A snapshot holds win, tie and lost entries, and each entry is a string value
 * plus a string trend. Every field is a string or a nested holder, so parsing and trend display
 * are left to callers, and any level may be null.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * European odds of a match, one row per bookmaker.
 */
public class OuPeiOdds {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One bookmaker's opening (init) and current (real) odds.
     */
    public static class RecordsBean {

        private String company;
        /**
         * init and real share the OddsBean type, so the same rendering code can show both
         * snapshots.
         */
        private OddsBean init;
        private OddsBean real;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public OddsBean getInit() {
            return init;
        }

        public void setInit(OddsBean init) {
            this.init = init;
        }

        public OddsBean getReal() {
            return real;
        }

        public void setReal(OddsBean real) {
            this.real = real;
        }
    }

    /**
     * The home win, draw and away win odds at one moment.
     */
    public static class OddsBean {

        private ValueBean lost;
        private ValueBean tie;
        private ValueBean win;

        public ValueBean getLost() {
            return lost;
        }

        public void setLost(ValueBean lost) {
            this.lost = lost;
        }

        public ValueBean getTie() {
            return tie;
        }

        public void setTie(ValueBean tie) {
            this.tie = tie;
        }

        public ValueBean getWin() {
            return win;
        }

        public void setWin(ValueBean win) {
            this.win = win;
        }
    }

    /**
     * An odds value with its trend, "-1" down, "0" unchanged, "1" up.
     */
    public static class ValueBean {

        /**
         * Compare it as a string, for example "1".equals(trend) for up; it is not an int, so trend
         * == 1 does not compile.
         */
        private String trend;
        /**
         * Text that must be parsed, as in Double.parseDouble("2.15") giving 2.15; a null value
         * throws NullPointerException and an empty one NumberFormatException.
         */
        private String value;

        public String getTrend() {
            return trend;
        }

        public void setTrend(String trend) {
            this.trend = trend;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
