/*
 * Holds a list of records, each naming a match's teams, league, id, a PlayList and a timestamp in
 * public fields.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class ChuanGuanGuess {

    public List< Record > records;

    public static class Record {

        public String         awayTeam;
        public String         homeTeam; //主队
        public String         leagueName; //联赛名称
        public int            matchId; //比赛id
        public PlayList       playList;
        public long time; //时间戳
    }
}
