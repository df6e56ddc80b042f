package com.pribevel.wechatrestore.ui;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.WxData;

/**
 * Holds the last scan result and the account chosen from it, for the chat recovery screens.
 * DoScanActivity sets the scan result on a worker thread, so both fields are volatile.
 */
public class AppDataStore {

    private static volatile WxData wxData;

    private static volatile UserData currentUser;

    public static WxData getWxData() {
        return wxData;
    }

    public static void setWxData(WxData data) {
        wxData = data;
    }

    public static UserData getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserData user) {
        currentUser = user;
    }
}
