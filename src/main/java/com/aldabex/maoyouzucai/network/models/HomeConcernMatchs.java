/*
 * Groups matches by day: each Record pairs a date string with a detail list of Match entries, the
 * same shape BKHomeConcernMatchs uses for its own match type. Lists are kept by reference and are
 * null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Followed football matches grouped by day.
 */
public class HomeConcernMatchs {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public static class Record {

        private String date;
        private List<Match> detail;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<Match> getDetail() {
            return detail;
        }

        public void setDetail(List<Match> detail) {
            this.detail = detail;
        }
    }
}
