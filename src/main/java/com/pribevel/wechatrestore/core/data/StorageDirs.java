package com.pribevel.wechatrestore.core.data;

import android.os.Environment;

import com.pribevel.wechatrestore.http.RecoverApi;

import java.io.File;

/**
 * The app's folders on external storage and the backup folders it searches. Every getter returns
 * an absolute path without a trailing separator, so FileFinder's exact-path exclusion matches it.
 * The app's own folders are created when missing; the vendors' backup folders are only named.
 */
public class StorageDirs {

    // 本应用在外部存储上的根目录
    private static final String APP_DIR_NAME = "WechatRestore";

    private static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static String getAppDir(String name) {
        File dir = new File(getExternalRoot() + File.separator + APP_DIR_NAME, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 恢复的图片和文件存放目录
     */
    public static String getRecoverDir() {
        return getAppDir("recover");
    }

    /**
     * 恢复的视频存放目录; the recovered-videos screen lists this same folder.
     */
    public static String getVideoRecoverDir() {
        return getAppDir("video");
    }

    /**
     * 语音转换缓存目录
     */
    public static String getVoiceDir() {
        return getAppDir("voice");
    }

    /**
     * Work folder the backup sources unpack into; each extraction clears what it uses.
     */
    public static String getWorkDir() {
        return getAppDir("work");
    }

    /**
     * MIUI 备份目录
     */
    public static String getMiuiBackupDir() {
        return getExternalRoot() + File.separator + "MIUI" + File.separator + "backup" + File.separator + "AllBackup";
    }

    /**
     * 华为备份目录
     */
    public static String getHuaweiBackupDir() {
        return getExternalRoot() + File.separator + "Huawei" + File.separator + "Backup";
    }

    /**
     * 本应用的备份目录: where an adb backup file (.ab) is put.
     */
    public static String getAppBackupDir() {
        return getAppDir("backup");
    }

    /**
     * 常见问题页面
     */
    public static String getFaqUrl() {
        return RecoverApi.getBaseUrl() + "/help/faq.html";
    }
}
