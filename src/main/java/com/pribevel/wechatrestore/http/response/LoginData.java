/*
 * Carries what a login answers: the user's name, a token, two URLs, the kefuqq value and the VIP
 * info. Each field is read through its getter and set through a setter that returns this same
 * object, so sets can be chained, e.g. new LoginData().setUsername(n).setToken(t). No value is
 * checked here; a field never set reads as null.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * 登录结果体
 */
public class LoginData {

    private String username;
    private String token;
    private String kefuqq;
    private String appUrl;
    private String huaweiBackupApkUrl;
    /**
     * A nested object that is null until set, so read its fields only after a null check.
     */
    private VipInfoData vipinfo;

    public String getUsername() {
        return username;
    }

    public LoginData setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LoginData setToken(String token) {
        this.token = token;
        return this;
    }

    public String getKefuqq() {
        return kefuqq;
    }

    public LoginData setKefuqq(String kefuqq) {
        this.kefuqq = kefuqq;
        return this;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public LoginData setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }

    public String getHuaweiBackupApkUrl() {
        return huaweiBackupApkUrl;
    }

    public LoginData setHuaweiBackupApkUrl(String huaweiBackupApkUrl) {
        this.huaweiBackupApkUrl = huaweiBackupApkUrl;
        return this;
    }

    public VipInfoData getVipinfo() {
        return vipinfo;
    }

    public LoginData setVipinfo(VipInfoData vipinfo) {
        this.vipinfo = vipinfo;
        return this;
    }
}
