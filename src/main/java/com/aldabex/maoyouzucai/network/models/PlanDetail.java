/*
 * Pairs one published plan with the expert who posted it, as two nested value types held by
 * PlanDetail. Plan carries the teams, logos, league, scores, handicap and odds of a match, plus
 * the plan's own title, content and state. Star carries the expert's profile and follow flag.
 * Every member is a plain field behind a getter and setter, with no checks or derived values, so
 * any rule on the data lives in the code that reads it.
 */
package com.aldabex.maoyouzucai.network.models;

/**
 * A plan with its expert.
 */
public class PlanDetail {

    /**
     * Null until setPlan is called, so readers must check it before touching any match field.
     */
    private Plan plan;
    /**
     * Also null until set; a detail can hold a plan with no expert attached.
     */
    private Star star;

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Star getStar() {
        return star;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    /**
     * odds holds the comma-separated odds of the play; recommendOdds and matchResult index the
     * recommended and the actual result among them.
     */
    public static class Plan {

        private String content;
        private String guestLogo;
        private String guestName;
        /**
         * Both scores are text rather than numbers, so a reader that adds or compares them must
         * parse them and cope with null or non-numeric values.
         */
        private String guestScore;
        private String handicap;
        private String hostLogo;
        private String hostName;
        private String hostScore;
        private String leagueName;
        /**
         * Zero when never set, which a reader cannot tell apart from a real id of zero.
         */
        private int matchId;
        /**
         * Shares its index space with recommendOdds, since both point into the entries of odds, so
         * equal values mean the recommended entry is the actual result.
         */
        private int matchResult;
        /**
         * A long with no unit fixed here; it stays zero when absent, as planCreateAt does.
         */
        private long matchStartTime;
        /**
         * One string, not a list, so a reader splits it on commas; "1.90,3.20,4.00" gives three
         * entries for the two indexes to pick from.
         */
        private String odds;
        private long planCreateAt;
        private int playType;
        private int recommendOdds;
        private int state;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGuestLogo() {
            return guestLogo;
        }

        public void setGuestLogo(String guestLogo) {
            this.guestLogo = guestLogo;
        }

        public String getGuestName() {
            return guestName;
        }

        public void setGuestName(String guestName) {
            this.guestName = guestName;
        }

        public String getGuestScore() {
            return guestScore;
        }

        public void setGuestScore(String guestScore) {
            this.guestScore = guestScore;
        }

        public String getHandicap() {
            return handicap;
        }

        public void setHandicap(String handicap) {
            this.handicap = handicap;
        }

        public String getHostLogo() {
            return hostLogo;
        }

        public void setHostLogo(String hostLogo) {
            this.hostLogo = hostLogo;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getHostScore() {
            return hostScore;
        }

        public void setHostScore(String hostScore) {
            this.hostScore = hostScore;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public void setLeagueName(String leagueName) {
            this.leagueName = leagueName;
        }

        public int getMatchId() {
            return matchId;
        }

        public void setMatchId(int matchId) {
            this.matchId = matchId;
        }

        public int getMatchResult() {
            return matchResult;
        }

        public void setMatchResult(int matchResult) {
            this.matchResult = matchResult;
        }

        public long getMatchStartTime() {
            return matchStartTime;
        }

        public void setMatchStartTime(long matchStartTime) {
            this.matchStartTime = matchStartTime;
        }

        public String getOdds() {
            return odds;
        }

        public void setOdds(String odds) {
            this.odds = odds;
        }

        public long getPlanCreateAt() {
            return planCreateAt;
        }

        public void setPlanCreateAt(long planCreateAt) {
            this.planCreateAt = planCreateAt;
        }

        public int getPlayType() {
            return playType;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public int getRecommendOdds() {
            return recommendOdds;
        }

        public void setRecommendOdds(int recommendOdds) {
            this.recommendOdds = recommendOdds;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Star {

        private String avatar;
        /**
         * Zero until set; as an int it is never null, so no streak and an unset streak look the
         * same.
         */
        private int consecutiveVictoryCount;
        /**
         * False until set, so an expert reads as not followed unless the data says otherwise.
         */
        private boolean followed;
        private String label;
        private String nickname;
        /**
         * Ready-made text, not numbers; nothing here computes it from the expert's plans.
         */
        private String planStatistic;
        /**
         * A long, unlike matchId, so ids beyond the int range fit.
         */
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

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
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
