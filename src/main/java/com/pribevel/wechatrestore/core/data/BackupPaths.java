package com.pribevel.wechatrestore.core.data;

import android.os.Environment;

import com.pribevel.wechatrestore.utils.StringUtils;

import java.io.File;

/**
 * Where WeChat keeps an account's files on external storage:
 * tencent/MicroMsg/&lt;userDir&gt;/, userDir being md5("mm" + uin) as the database's folder is
 * named.
 */
public class BackupPaths {

    private static String getUserRoot(String userDir) {
        return Environment.getExternalStorageDirectory() + File.separator + "tencent" + File.separator
                + "MicroMsg" + File.separator + userDir;
    }

    /**
     * Pictures sit in image2/&lt;n[0:2]&gt;/&lt;n[2:4]&gt;/&lt;name&gt;, n being the name without
     * "th_"; e.g. "th_abcdef" is in image2/ab/cd/th_abcdef.
     */
    public static String getImagePath(String userDir, String name) {
        String n = StringUtils.stripPrefix(name, "th_");
        String dir = getUserRoot(userDir) + File.separator + "image2";
        if (n.length() >= 4) {
            dir = dir + File.separator + n.substring(0, 2) + File.separator + n.substring(2, 4);
        }
        return dir + File.separator + name;
    }

    /**
     * A voice message's file: voice2/&lt;m[0:2]&gt;/&lt;m[2:4]&gt;/msg_&lt;imgPath&gt;.amr, m being
     * md5(imgPath). Null for a message without imgPath.
     */
    public static String findVoicePath(String userDir, String imgPath) {
        if (imgPath == null || imgPath.isEmpty()) {
            return null;
        }
        String m = md5(imgPath);
        return getUserRoot(userDir) + File.separator + "voice2" + File.separator + m.substring(0, 2)
                + File.separator + m.substring(2, 4) + File.separator + "msg_" + imgPath + ".amr";
    }

    /**
     * A video message's files: video/&lt;imgPath&gt;.mp4 and its thumbnail video/&lt;imgPath&gt;.jpg.
     */
    public static String getVideoPath(String userDir, String name) {
        return getUserRoot(userDir) + File.separator + "video" + File.separator + name;
    }

    /**
     * A contact's avatar: avatar/&lt;m[0:2]&gt;/&lt;m[2:4]&gt;/user_&lt;m&gt;.png, m being
     * md5(username). Null for no username.
     */
    public static String getAvatarPath(String userDir, String username) {
        if (username == null) {
            return null;
        }
        String m = md5(username);
        return getUserRoot(userDir) + File.separator + "avatar" + File.separator + m.substring(0, 2)
                + File.separator + m.substring(2, 4) + File.separator + "user_" + m + ".png";
    }

    /**
     * Lower-case hex md5, as WeChat names its files.
     */
    private static String md5(String s) {
        try {
            return StringUtils.md5(s).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
