/*
 * Holds one bookmaker's European odds history: a list of timed changes in details and a summary of
 * past results in history. Each change reuses the Bean type of OddsDetailYaPei for its win, tie
 * and lost values, so a change to that type changes this one as well. There is no logic, and the
 * list order is whatever was set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * One bookmaker's European odds history.
 */
public class OddsDetailOuPei {

    private List<DetailsBean> details;
    private HistoryBean history;

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public HistoryBean getHistory() {
        return history;
    }

    public void setHistory(HistoryBean history) {
        this.history = history;
    }

    /**
     * One change of a bookmaker's European odds; date is "yyyy-MM-dd HH:mm".
     */
    public static class DetailsBean {

        /**
         * The pattern is fixed-width with zero padding, so plain string order matches time order;
         * parse it with SimpleDateFormat and the same pattern when a time value is needed.
         */
        private String date;
        private OddsDetailYaPei.Bean lost;
        private OddsDetailYaPei.Bean tie;
        private OddsDetailYaPei.Bean win;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public OddsDetailYaPei.Bean getLost() {
            return lost;
        }

        public void setLost(OddsDetailYaPei.Bean lost) {
            this.lost = lost;
        }

        public OddsDetailYaPei.Bean getTie() {
            return tie;
        }

        public void setTie(OddsDetailYaPei.Bean tie) {
            this.tie = tie;
        }

        public OddsDetailYaPei.Bean getWin() {
            return win;
        }

        public void setWin(OddsDetailYaPei.Bean win) {
            this.win = win;
        }
    }

    /**
     * How often matches with these odds ended in each result.
     */
    public static class HistoryBean {

        /**
         * The counts are ints defaulting to 0; a share is win / (float) (win + tie + lost), so 6,
         * 2 and 2 give 0.6, while all zeros give 0f / 0f, which is NaN.
         */
        private int lost;
        private int tie;
        private int win;

        public int getLost() {
            return lost;
        }

        public void setLost(int lost) {
            this.lost = lost;
        }

        public int getTie() {
            return tie;
        }

        public void setTie(int tie) {
            this.tie = tie;
        }

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }
    }
}
