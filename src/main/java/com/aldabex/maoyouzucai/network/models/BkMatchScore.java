/*
 * Holds one match's display data: team names and icon strings, league, status and type codes, a
 * start time, a remaining-time string, a concern flag, a list of score strings and an optional
 * order number. It has only getters and setters, with no logic.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class BkMatchScore {
    private String awayIcon;
    private String awayTeam;
    /**
     * An int code whose values are not interpreted here; it reads 0 until set.
     */
    private int status;
    private boolean concern;
    private String homeIcon;
    private String homeTeam;
    private String leagueName;
    /**
     * Kept as a String, separate from startTime; nothing here computes one from the other.
     */
    private String matchRemainTime;
    private int matchType;
    private long startTime;
    /**
     * Scores are Strings in a list that is null until setScores is called, and the getter hands
     * back the same list.
     */
    private List<String> scores;
    /**
     * A boxed Integer, unlike the int fields, so it can be null. Unboxing a null, as in int n =
     * getOrderNum(), throws NullPointerException.
     */
    private Integer orderNum;

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getAwayIcon() {
        return awayIcon;
    }

    public void setAwayIcon(String awayIcon) {
        this.awayIcon = awayIcon;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    /**
     * This boolean getter is named isConcern rather than getConcern.
     */
    public boolean isConcern() {
        return concern;
    }

    public void setConcern(boolean concern) {
        this.concern = concern;
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getMatchRemainTime() {
        return matchRemainTime;
    }

    public void setMatchRemainTime(String matchRemainTime) {
        this.matchRemainTime = matchRemainTime;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getScores() {
        return scores;
    }

    public void setScores(List<String> scores) {
        this.scores = scores;
    }
}
