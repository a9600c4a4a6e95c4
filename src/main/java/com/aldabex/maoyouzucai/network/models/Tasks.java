/*
 * Holds two lists, tasks and vipTasks, each null until its setter runs. A Task carries progress
 * counters currentPro and totalPro together with a status, free coins, a skip URL, a detail text
 * and an id. A VipTask carries free coins, an icon URL, a long id and an int type. No method
 * compares progress to its total or interprets status.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

public class Tasks {


    private List<Task> tasks;
    private List<VipTask> vipTasks;

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<VipTask> getVipTasks() {
        return vipTasks;
    }

    public void setVipTasks(List<VipTask> vipTasks) {
        this.vipTasks = vipTasks;
    }

    public static class Task {
        /**
         * currentPro and totalPro are independent ints, and nothing clamps one to the other. A
         * totalPro of 0 is stored as is, so a caller that computes a ratio must guard against
         * division by zero.
         */
        private int currentPro;
        private int freeCoins;
        private String skipUrl;
        /**
         * Any int is accepted; the class defines no set of status codes.
         */
        private int status;
        private String taskDetail;
        private int taskId;
        private int totalPro;

        public String getSkipUrl() {
            return skipUrl;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getCurrentPro() {
            return currentPro;
        }

        public void setCurrentPro(int currentPro) {
            this.currentPro = currentPro;
        }

        public int getFreeCoins() {
            return freeCoins;
        }

        public void setFreeCoins(int freeCoins) {
            this.freeCoins = freeCoins;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTaskDetail() {
            return taskDetail;
        }

        public void setTaskDetail(String taskDetail) {
            this.taskDetail = taskDetail;
        }

        public int getTotalPro() {
            return totalPro;
        }

        public void setTotalPro(int totalPro) {
            this.totalPro = totalPro;
        }
    }

    public static class VipTask {

        private int freeCoins;

        private String iconUrl;

        /**
         * A long, while the Task id is an int, so the two ids cannot share one int-typed holder
         * without narrowing.
         */
        private long vipId;

        private int vipType;

        public long getVipId() {
            return vipId;
        }

        public void setVipId(long vipId) {
            this.vipId = vipId;
        }

        public int getFreeCoins() {
            return freeCoins;
        }

        public void setFreeCoins(int freeCoins) {
            this.freeCoins = freeCoins;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getVipType() {
            return vipType;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }
    }
}
