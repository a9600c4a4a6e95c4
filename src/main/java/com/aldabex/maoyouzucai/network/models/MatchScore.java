/*
 * Holds the header of one football match as plain fields with getters and setters, without any
 * computation. Full-time scores are primitive ints that use -1 to mark a match not yet started,
 * while the half-time scores, oddsType and orderNum are boxed and may be null. The boolean
 * isConcern, like the ints, falls back to its default when unset.
 */
package com.aldabex.maoyouzucai.network.models;

/**
 * Football match header. homeScore and awayScore are -1 before kick-off; the half-time scores are
 * null or negative when unknown.
 */
public class MatchScore {

    /**
     * Check both null and a negative value before display, since either one means no half-time
     * score is known.
     */
    private Integer awayHalfScore;
    private String awayIcon;
    /**
     * Worked example: before kick-off both scores are -1, so homeScore >= 0 separates a started
     * match from one not yet started; an unset score reads 0, which passes that check.
     */
    private int awayScore;
    private String awayTeam;
    private Integer homeHalfScore;
    private String homeIcon;
    private int homeScore;
    private String homeTeam;
    /**
     * The accessors are isIsConcern and setIsConcern; the field defaults to false.
     */
    private boolean isConcern;
    private String leagueName;
    /**
     * An Integer here, while CarouselMatch keeps oddsType as a String display name, so the two are
     * not interchangeable.
     */
    private Integer oddsType;
    private Integer orderNum;
    private String status;

    public Integer getAwayHalfScore() {
        return awayHalfScore;
    }

    public void setAwayHalfScore(Integer awayHalfScore) {
        this.awayHalfScore = awayHalfScore;
    }

    public String getAwayIcon() {
        return awayIcon;
    }

    public void setAwayIcon(String awayIcon) {
        this.awayIcon = awayIcon;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(int awayScore) {
        this.awayScore = awayScore;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public Integer getHomeHalfScore() {
        return homeHalfScore;
    }

    public void setHomeHalfScore(Integer homeHalfScore) {
        this.homeHalfScore = homeHalfScore;
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public boolean isIsConcern() {
        return isConcern;
    }

    public void setIsConcern(boolean isConcern) {
        this.isConcern = isConcern;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public Integer getOddsType() {
        return oddsType;
    }

    public void setOddsType(Integer oddsType) {
        this.oddsType = oddsType;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
