/*
 * Wraps a list of statistic rows, each holding the host and guest values as strings plus the
 * techType that says which statistic the row is. The list is kept by reference and is null until
 * set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Basketball live team statistics.
 */
public class BKLiveCastItem {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One team statistic: techType 0 to 2 carry "made/attempted" strings, 3 to 10 plain counts.
     */
    public static class Record {

        private String guest;
        private String host;
        /**
         * Stays 0 when never set, which reads as the first of the made/attempted kinds.
         */
        private int techType;

        public String getGuest() {
            return guest;
        }

        public void setGuest(String guest) {
            this.guest = guest;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getTechType() {
            return techType;
        }

        public void setTechType(int techType) {
            this.techType = techType;
        }
    }
}
