package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * One page of the experts list.
 */
public class AllExperts {

    private List<Expert> items;

    public List<Expert> getItems() {
        return items;
    }

    public void setItems(List<Expert> items) {
        this.items = items;
    }

    /**
     * concerned tells whether the user follows this expert.
     */
    public static class Expert {

        private String avatar;
        private int consecutiveVictoryCount;
        private boolean concerned;
        private String introduction;
        private String label;
        private String nickname;
        private String planStatistic;
        private long userId;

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

        public boolean isConcerned() {
            return concerned;
        }

        public void setConcerned(boolean concerned) {
            this.concerned = concerned;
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
}
