package com.aldabex.maoyouzucai.greendao.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的登录用户(表中最多一行)。
 * 登录和用户信息接口返回的JSON直接解析为本类；id 即服务端的用户ID，和 token 一起作为请求头的登录标示。
 */
@Entity
public class User {

    @Id
    private Long id;
    private String token;
    private String nickname;
    private String avatar;
    private int gender;
    private String signature;
    private boolean isVip;
    private String vipEndDate;
    private boolean isSign;
    private int signDays;
    private long coins;
    private long extraCoins;
    private int diamonds;
    private String phone;
    private String qq;
    private String wx;

    public User(Long id, String token, String nickname, String avatar, int gender,
                String signature, boolean isVip, String vipEndDate, boolean isSign, int signDays, long coins,
                long extraCoins, int diamonds, String phone, String qq, String wx) {
        this.id = id;
        this.token = token;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.signature = signature;
        this.isVip = isVip;
        this.vipEndDate = vipEndDate;
        this.isSign = isSign;
        this.signDays = signDays;
        this.coins = coins;
        this.extraCoins = extraCoins;
        this.diamonds = diamonds;
        this.phone = phone;
        this.qq = qq;
        this.wx = wx;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean getIsVip() {
        return this.isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipEndDate() {
        return this.vipEndDate;
    }

    public void setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }

    public boolean getIsSign() {
        return this.isSign;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public int getSignDays() {
        return this.signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public long getCoins() {
        return this.coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public long getExtraCoins() {
        return this.extraCoins;
    }

    public void setExtraCoins(long extraCoins) {
        this.extraCoins = extraCoins;
    }

    public int getDiamonds() {
        return this.diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return this.qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return this.wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
