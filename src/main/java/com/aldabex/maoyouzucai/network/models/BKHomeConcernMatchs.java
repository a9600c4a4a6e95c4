/*
 * Groups matches by day: each Record pairs a date string with a detail list of BkMatchs.BkMatch
 * entries. Both lists are held by reference and are null until set, so an empty day and an unset
 * one differ only in being an empty list rather than null.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Followed basketball matches grouped by day.
 */
public class BKHomeConcernMatchs {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public static class Record {

        private String date;
        private List<BkMatchs.BkMatch> detail;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<BkMatchs.BkMatch> getDetail() {
            return detail;
        }

        public void setDetail(List<BkMatchs.BkMatch> detail) {
            this.detail = detail;
        }
    }
}
