/*
 * Inspects, launches and asks to uninstall packages through the application context.
 * getKoBackupInfo scans the installed-package list for one fixed package name and copies its label
 * and version into an AppInfo. The launch and uninstall helpers start activities from the
 * application context.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pribevel.wechatrestore.ui.WxRApplication;

import java.util.List;

public class PackageUtils {
    final static String className = PackageUtils.class.getName();

    /**
     * A plain value holder; fields default to empty strings and 0 until filled.
     */
    public static class AppInfo {
        public String appName = "";
        public String packageName = "";
        public String versionName = "";
        public int versionCode = 0;

        @Override
        public String toString() {
            return "AppInfo{" +
                    "appName='" + appName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    '}';
        }
    }

    public static AppInfo getKoBackupInfo() {
        // Flags 0 returns basic info for every installed package. The scan returns the first
        // match, or null when the package is absent.
        List<PackageInfo> packages = WxRApplication.getInstance().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.huawei.KoBackup")) {
                AppInfo tmpInfo = new AppInfo();
                tmpInfo.appName = packageInfo.applicationInfo.loadLabel(WxRApplication.getInstance().getPackageManager()).toString();
                tmpInfo.packageName = packageInfo.packageName;
                tmpInfo.versionName = packageInfo.versionName;
                tmpInfo.versionCode = packageInfo.versionCode;
                return tmpInfo;
            }
        }
        return null;
    }

    public static void uninstallPackage(String packageName) {
        Uri packageURI = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WxRApplication.getInstance().startActivity(intent);
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = WxRApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A lookup that throws leaves packageInfo null, so the result is false after the stack
        // trace is printed.
        return packageInfo != null;
    }

    public static void launchPackage(String packageName) {
        PackageManager pm = WxRApplication.getInstance().getPackageManager();

        // The launch is tried only for installed packages; getLaunchIntentForPackage returns null
        // for a package that has no launcher activity.
        if (isPackageInstalled(packageName)) {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            WxRApplication.getInstance().startActivity(intent);
        }
    }
}
