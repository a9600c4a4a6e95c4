/*
 * Holds two int counters for invitations, each with a plain getter and setter, and each reads as 0
 * when unset.
 */
package com.aldabex.maoyouzucai.network.models;

public class InviteBean {

    private int coin; //累计获得金币
    private int inviteNum; //邀请好友数量

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }
}
