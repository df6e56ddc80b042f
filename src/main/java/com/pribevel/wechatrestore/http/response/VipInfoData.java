/*
 * Plain holder for a VIP status answer: a membership flag, start and end time strings, a plan name
 * and number, and four capability flags, each with a getter and a setter that returns this for
 * chaining.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * 查询是否VIP结果体
 */

public class VipInfoData {

    /**
     * These five fields are package-private, while the capability flags below are private; the
     * accessors treat both groups alike.
     */
    boolean vip;
    String starttime;
    String endtime;
    String vipname;
    int viptypeno;
    /**
     * Each capability flag stays false until its setter assigns it.
     */
    private boolean canViewChat;
    private boolean canExportChat;
    private boolean canRecoverImage;
    private boolean canRecoverVideo;

    /**
     * This getter is named with get rather than is, unlike the capability getters below.
     */
    public boolean getVip() {
        return vip;
    }

    /**
     * The setter takes a boxed Boolean that is unboxed into the primitive field, so passing null
     * throws NullPointerException.
     */
    public VipInfoData setVip(Boolean vip) {
        this.vip = vip;
        return this;
    }

    public String getStarttime() {
        return starttime;
    }

    public VipInfoData setStarttime(String starttime) {
        this.starttime = starttime;
        return this;
    }

    public String getEndtime() {
        return endtime;
    }

    public VipInfoData setEndtime(String endtime) {
        this.endtime = endtime;
        return this;
    }

    public String getVipname() {
        return vipname;
    }

    public VipInfoData setVipname(String vipname) {
        this.vipname = vipname;
        return this;
    }

    public int getViptypeno() {
        return viptypeno;
    }

    public VipInfoData setViptypeno(int viptypeno) {
        this.viptypeno = viptypeno;
        return this;
    }

    public boolean isCanViewChat() {
        return canViewChat;
    }

    public VipInfoData setCanViewChat(boolean canViewChat) {
        this.canViewChat = canViewChat;
        return this;
    }

    public boolean isCanExportChat() {
        return canExportChat;
    }

    public VipInfoData setCanExportChat(boolean canExportChat) {
        this.canExportChat = canExportChat;
        return this;
    }

    public boolean isCanRecoverImage() {
        return canRecoverImage;
    }

    public VipInfoData setCanRecoverImage(boolean canRecoverImage) {
        this.canRecoverImage = canRecoverImage;
        return this;
    }

    public boolean isCanRecoverVideo() {
        return canRecoverVideo;
    }

    public VipInfoData setCanRecoverVideo(boolean canRecoverVideo) {
        this.canRecoverVideo = canRecoverVideo;
        return this;
    }
}
