package com.pribevel.wechatrestore.http.response;

/**
 * 恢复记录结果体
 */
public class RecoverHistoryData {

    /**
     * Already masked by the server.
     */
    private String contactPhone;
    private String recoverDesc;
    /**
     * Milliseconds since the epoch.
     */
    private long time;

    public String getContactPhone() {
        return contactPhone;
    }

    public String getRecoverDesc() {
        return recoverDesc;
    }

    public long getTime() {
        return time;
    }
}
