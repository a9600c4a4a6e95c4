/*
 * Holds per-team player tables: the outer records list carries one Record per team, each with a
 * teamName and a detail list of per-player Detail rows. Only the order of the list tells the teams
 * apart, since Record has no home or away flag. Code that reads index 0 as the home team therefore
 * relies on the list keeping that order. Every list is kept by reference and is null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Basketball player statistics of both teams.
 */
public class BKStarDatas {

    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One team: the home team first, then the away team.
     */
    public static class Record {

        /**
         * One entry per player; it is null when the team's players were never set, so callers must
         * check it before iterating.
         */
        private List<Detail> detail;
        private String teamName;

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        /**
         * One player's line, every value already formatted for display.
         */
        public static class Detail {

            /**
             * All values are Strings, so each can be shown as received; none is parsed or checked
             * here, and any one can be null when it was never set.
             */
            private String assist;
            private String foul;
            private String freeThrow;
            private String playerName;
            private String playingTime;
            private String score;
            /**
             * shot, threePoint and freeThrow are separate fields, so a table showing them must
             * read each one; nothing here combines them.
             */
            private String shot;
            private String threePoint;

            public String getAssist() {
                return assist;
            }

            public void setAssist(String assist) {
                this.assist = assist;
            }

            public String getFoul() {
                return foul;
            }

            public void setFoul(String foul) {
                this.foul = foul;
            }

            public String getFreeThrow() {
                return freeThrow;
            }

            public void setFreeThrow(String freeThrow) {
                this.freeThrow = freeThrow;
            }

            public String getPlayerName() {
                return playerName;
            }

            public void setPlayerName(String playerName) {
                this.playerName = playerName;
            }

            public String getPlayingTime() {
                return playingTime;
            }

            public void setPlayingTime(String playingTime) {
                this.playingTime = playingTime;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getShot() {
                return shot;
            }

            public void setShot(String shot) {
                this.shot = shot;
            }

            public String getThreePoint() {
                return threePoint;
            }

            public void setThreePoint(String threePoint) {
                this.threePoint = threePoint;
            }
        }
    }
}
