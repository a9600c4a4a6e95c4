/*
 * Public-field model with no accessors: a records list whose entries each hold a match id, team
 * and league names, a long time and a BkPlayList.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class BkChuanGuanGuess {

    public List<Record> records;

    public static class Record {
        public int matchId;
        public String awayTeam;
        public String homeTeam;
        public String leagueName;
        public long time;
        public BkPlayList playList;
    }
}
