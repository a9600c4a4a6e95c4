/*
 * Holds one expert's profile in plain getter/setter fields: the same set as
 * ConcernExperts.Item.Expert plus followed and introduction, with no nested types and no logic.
 */
package com.aldabex.maoyouzucai.network.models;

public class ExpertHead {

    private int accuracyRate;
    private String avatar;
    private int consecutiveVictoryCount;
    /**
     * followed is a primitive boolean, so an unset value reads as false rather than unknown.
     */
    private boolean followed;
    private String introduction;
    private String label;
    private String nickname;
    /**
     * planStatistic is kept as the String it was given; any parsing into numbers is up to the
     * caller.
     */
    private String planStatistic;
    /**
     * userId is a long; keep it long when comparing it with ids from other models, since a cast to
     * int can lose high bits.
     */
    private long userId;

    public int getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(int accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getConsecutiveVictoryCount() {
        return consecutiveVictoryCount;
    }

    public void setConsecutiveVictoryCount(int consecutiveVictoryCount) {
        this.consecutiveVictoryCount = consecutiveVictoryCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPlanStatistic() {
        return planStatistic;
    }

    public void setPlanStatistic(String planStatistic) {
        this.planStatistic = planStatistic;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
