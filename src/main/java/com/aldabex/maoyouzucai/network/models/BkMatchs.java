/*
 * Holds a list of match entries read from JSON: the @SerializedName annotation makes Gson fill the
 * field BkMatchs from the key "matchs", and each nested BkMatch is a plain getter/setter holder
 * for one entry. Nothing is computed or checked here, and values come back exactly as stored. The
 * list getter returns the stored reference itself, so changes made through it show up in this
 * object.
 */
package com.aldabex.maoyouzucai.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BkMatchs {

    /**
     * Without this annotation Gson would look for a key named BkMatchs and the list would stay
     * null when the JSON uses "matchs"; the field can be renamed only while the annotation keeps
     * the key.
     */
    @SerializedName("matchs")
    private List< BkMatch > BkMatchs;

    public List< BkMatch > getBkMatchs() {
        return BkMatchs;
    }

    public void setBkMatchs( List< BkMatch > BkMatchs ) {
        this.BkMatchs = BkMatchs;
    }

    /**
     * Static, so an entry can be created without an enclosing BkMatchs object.
     */
    public static class BkMatch {

        private String   awayTeam;
        private boolean  canGuess;
        private boolean  concern;
        private String   cursor;
        private String   handicap;
        private String   homeTeam;
        private int      leagueId;
        private String   leagueName;
        /**
         * matchId and planNum are boxed Integer, so a missing value leaves them null, while int
         * fields such as leagueId, matchType and status fall back to 0; unboxing either into an
         * int without a null check throws.
         */
        private Integer  matchId;
        private String   matchRemainTime;
        private String   matchStartTime;
        private int      matchType;
        private Integer  planNum;
        /**
         * Nothing initializes scores, so it stays null, not empty, when no value is supplied.
         */
        private List< String > scores;
        private int      status;

        public String getAwayTeam() {
            return awayTeam;
        }

        public void setAwayTeam( String awayTeam ) {
            this.awayTeam = awayTeam;
        }

        public boolean isCanGuess() {
            return canGuess;
        }

        public void setCanGuess( boolean canGuess ) {
            this.canGuess = canGuess;
        }

        public boolean isConcern() {
            return concern;
        }

        public void setConcern( boolean concern ) {
            this.concern = concern;
        }

        public String getCursor() {
            return cursor;
        }

        public void setCursor( String cursor ) {
            this.cursor = cursor;
        }

        public String getHandicap() {
            return handicap;
        }

        public void setHandicap( String handicap ) {
            this.handicap = handicap;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public void setHomeTeam( String homeTeam ) {
            this.homeTeam = homeTeam;
        }

        public int getLeagueId() {
            return leagueId;
        }

        public void setLeagueId( int leagueId ) {
            this.leagueId = leagueId;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public void setLeagueName( String leagueName ) {
            this.leagueName = leagueName;
        }

        public Integer getMatchId() {
            return matchId;
        }

        public void setMatchId( Integer matchId ) {
            this.matchId = matchId;
        }

        public String getMatchRemainTime() {
            return matchRemainTime;
        }

        public void setMatchRemainTime( String matchRemainTime ) {
            this.matchRemainTime = matchRemainTime;
        }

        public String getMatchStartTime() {
            return matchStartTime;
        }

        public void setMatchStartTime( String matchStartTime ) {
            this.matchStartTime = matchStartTime;
        }

        public int getMatchType() {
            return matchType;
        }

        public void setMatchType( int matchType ) {
            this.matchType = matchType;
        }

        public Integer getPlanNum() {
            return planNum;
        }

        public void setPlanNum( Integer planNum ) {
            this.planNum = planNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus( int status ) {
            this.status = status;
        }

        public List< String > getScores() {
            return scores;
        }

        public void setScores( List< String > scores ) {
            this.scores = scores;
        }
    }
}
