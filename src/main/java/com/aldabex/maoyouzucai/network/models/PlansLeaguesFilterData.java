/*
 * Holds two lists of LeaguesFilterData.Record, records and bsts; both start empty, so each getter
 * returns a non-null list until its setter stores null.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;
import java.util.List;

public class PlansLeaguesFilterData {

    private List<LeaguesFilterData.Record> records = new ArrayList<>();
    private List<LeaguesFilterData.Record> bsts = new ArrayList<>();

    public List<LeaguesFilterData.Record> getBsts() {
        return bsts;
    }

    public void setBsts(List<LeaguesFilterData.Record> bsts) {
        this.bsts = bsts;
    }

    public List<LeaguesFilterData.Record> getRecords() {
        return records;
    }

    public void setRecords(List<LeaguesFilterData.Record> records) {
        this.records = records;
    }

}
