package com.pribevel.wechatrestore.ui;

import android.app.Application;

/**
 * The application. Its instance serves as the context for the helpers that have no activity at
 * hand (toasts, preferences, package and device info).
 */
public class WxRApplication extends Application {

    private static WxRApplication instance;

    /**
     * Null until the system has created the application.
     */
    public static WxRApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
