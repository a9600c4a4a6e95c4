/*
 * Holds the list of bookmakers that offer one kind of odds for a match, each with a name and an
 * int id, and nothing else.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Bookmakers that give one kind of odds for a match.
 */
public class OddsCompany {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public static class Record {

        private String company;
        /**
         * An int that reads 0 when unset, which cannot be told apart from a real id of 0.
         */
        private int companyId;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }
    }
}
