package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Handicap (YaPei) or over/under (BS) odds of a match, one row per bookmaker.
 */
public class YaPeiBSOdds {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One bookmaker's opening (init) and current (real) odds; win and lost are the two sides.
     */
    public static class RecordsBean {

        private String company;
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
     * The line (handicap) and the odds of its two sides at one moment.
     */
    public static class OddsBean {

        private String handicap;
        private ValueBean lost;
        private ValueBean win;

        public String getHandicap() {
            return handicap;
        }

        public void setHandicap(String handicap) {
            this.handicap = handicap;
        }

        public ValueBean getLost() {
            return lost;
        }

        public void setLost(ValueBean lost) {
            this.lost = lost;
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

        private String trend;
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
