/*
 * Carries the data of a single match as private fields, each exposed through a plain getter and
 * setter that store and return values with no checks, parsing or derived results. Scores, card
 * counts, half-time scores, match id and plan number are boxed Integer, so any of them can be
 * null. leagueId is an int and canGuess and isConcern are booleans, so they default to 0 and
 * false. Odds, handicap, start time and status stay as text, so any number or date in them is left
 * for callers to parse.
 */
package com.aldabex.maoyouzucai.network.models;

public class Match {

    private String awayCOdds;
    /**
     * Boxed like the other score and card fields, so an unset value stays null, and unboxing it
     * into an int throws NullPointerException.
     */
    private Integer awayHalfScore;
    private String awayOdds;
    private Integer awayRed;
    private Integer awayScore;
    private String awayTeam;
    private Integer awayYellow;
    /**
     * Primitive, so an instance that never had setCanGuess called reports false rather than an
     * unknown state.
     */
    private boolean canGuess;
    private String cursor;
    /**
     * Kept as a String; no numeric form is derived or validated here.
     */
    private String handicap;
    private String homeCOdds;
    private Integer homeHalfScore;
    private String homeOdds;
    private Integer homeRed;
    private Integer homeScore;
    private String homeTeam;
    private Integer homeYellow;
    private boolean isConcern;
    /**
     * Primitive int unlike matchId, so an absent league id reads as 0 and cannot be told apart
     * from a real 0.
     */
    private int leagueId;
    private String leagueName;
    private Integer matchId;
    /**
     * Text only; no date parsing or time-zone handling happens in this class.
     */
    private String matchStartTime;
    private Integer planNum;
    /**
     * Any string is accepted; the class defines no fixed set of status values.
     */
    private String status;
    private String tiedOdds;

    public String getAwayCOdds() {
        return awayCOdds;
    }

    /**
     * Setters store whatever is passed, including null, so a later call overwrites any value
     * already held.
     */
    public void setAwayCOdds(String awayCOdds) {
        this.awayCOdds = awayCOdds;
    }

    public Integer getAwayHalfScore() {
        return awayHalfScore;
    }

    public void setAwayHalfScore(Integer awayHalfScore) {
        this.awayHalfScore = awayHalfScore;
    }

    public String getAwayOdds() {
        return awayOdds;
    }

    public void setAwayOdds(String awayOdds) {
        this.awayOdds = awayOdds;
    }

    public Integer getAwayRed() {
        return awayRed;
    }

    public void setAwayRed(Integer awayRed) {
        this.awayRed = awayRed;
    }

    public Integer getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(Integer awayScore) {
        this.awayScore = awayScore;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public Integer getAwayYellow() {
        return awayYellow;
    }

    public void setAwayYellow(Integer awayYellow) {
        this.awayYellow = awayYellow;
    }

    public boolean isCanGuess() {
        return canGuess;
    }

    public void setCanGuess(boolean canGuess) {
        this.canGuess = canGuess;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getHandicap() {
        return handicap;
    }

    public void setHandicap(String handicap) {
        this.handicap = handicap;
    }

    public String getHomeCOdds() {
        return homeCOdds;
    }

    public void setHomeCOdds(String homeCOdds) {
        this.homeCOdds = homeCOdds;
    }

    public Integer getHomeHalfScore() {
        return homeHalfScore;
    }

    public void setHomeHalfScore(Integer homeHalfScore) {
        this.homeHalfScore = homeHalfScore;
    }

    public String getHomeOdds() {
        return homeOdds;
    }

    public void setHomeOdds(String homeOdds) {
        this.homeOdds = homeOdds;
    }

    public Integer getHomeRed() {
        return homeRed;
    }

    public void setHomeRed(Integer homeRed) {
        this.homeRed = homeRed;
    }

    public Integer getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(Integer homeScore) {
        this.homeScore = homeScore;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Integer getHomeYellow() {
        return homeYellow;
    }

    public void setHomeYellow(Integer homeYellow) {
        this.homeYellow = homeYellow;
    }

    /**
     * Named isIsConcern because the field itself begins with is; renaming the field or its
     * accessors changes the public method names that other code calls.
     */
    public boolean isIsConcern() {
        return isConcern;
    }

    public void setIsConcern(boolean isConcern) {
        this.isConcern = isConcern;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public Integer getMatchId() {
        return matchId;
    }

    public void setMatchId(Integer matchId) {
        this.matchId = matchId;
    }

    public String getMatchStartTime() {
        return matchStartTime;
    }

    public void setMatchStartTime(String matchStartTime) {
        this.matchStartTime = matchStartTime;
    }

    public Integer getPlanNum() {
        return planNum;
    }

    public void setPlanNum(Integer planNum) {
        this.planNum = planNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTiedOdds() {
        return tiedOdds;
    }

    public void setTiedOdds(String tiedOdds) {
        this.tiedOdds = tiedOdds;
    }
}
