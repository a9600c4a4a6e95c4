package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Coin or diamond bill records, one page of them. records is null until set.
 */
public class AccountDetails {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One balance change: the cursor of the next page, when it happened, what caused it and the
     * signed change (negative for spending).
     */
    public static class Record {

        private String cursor;
        private long time;
        private String event;
        private int changeNum;

        public String getCursor() {
            return cursor;
        }

        public void setCursor(String cursor) {
            this.cursor = cursor;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public int getChangeNum() {
            return changeNum;
        }

        public void setChangeNum(int changeNum) {
            this.changeNum = changeNum;
        }
    }
}
