/*
 * Reads facts about this app and about other installed packages through the package manager of the
 * application instance from WxRApplication.getInstance(). Each static method stands alone, and a
 * NameNotFoundException is caught and turned into a default (empty string, null or false) rather
 * than passed to the caller.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pribevel.wechatrestore.ui.WxRApplication;

/**
 * App 相关工具类
 *
 */
public class AppMetaUtils {

    /**
     * 获取应用程序的meta data属性的值
     */
    public static String getMetaDataString(String name)  {
        String value = "";
        try {
            Context context = WxRApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the manifest meta-data has no entry for this key,
            // so callers may get null as well as the empty default.
            value = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays the empty string only when the package lookup itself failed.
        return value;
    }

    /**
     * 判断 应用程序是否已经安装
     */
    public static boolean isAppInstalled(String packageName ){
        // A null or empty name returns false at once, without asking the package manager.
        if(packageName==null || "".equals(packageName))
            return false;
        try{
            // Only whether the lookup throws matters; the returned ApplicationInfo is discarded.
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
            WxRApplication.getInstance()
                    .getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName()  {
        // Returned unchanged as "" when the lookup for this app's own package fails.
        String appName = "";
        PackageManager pkgManager = WxRApplication.getInstance().getPackageManager();
        try {
            appName = (String) pkgManager.getApplicationLabel(pkgManager.getApplicationInfo(
                    WxRApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取包名
     */
    public static String getPackageName(){
        return WxRApplication.getInstance().getPackageName();
    }

    /**
     * 获取基本的安装包信息
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo mPackageInfo = null;
        try {
            PackageManager manager = WxRApplication.getInstance().getPackageManager();
            // Flags 0 asks for basic package info only; mPackageInfo stays null if the lookup
            // fails, so callers must handle null.
            mPackageInfo = manager.getPackageInfo(WxRApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mPackageInfo;
    }

}
