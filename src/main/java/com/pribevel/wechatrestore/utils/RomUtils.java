/*
 * Identifies the vendor ROM by reading system properties through the getprop shell command. The
 * first verdict is cached in a static field, so later calls only compare strings and start no
 * process. Properties are probed in a fixed order and the first non-empty one wins; a marker in
 * Build.DISPLAY is checked next, and the manufacturer is the fallback.
 */
package com.pribevel.wechatrestore.utils;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    public static boolean isEmui() {
        return isRom("EMUI");
    }

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isFlyme() {
        return isRom("FLYME");
    }

    /**
     * Null until the first isRom call, then fixed for the life of the process.
     */
    private static String romName;

    /**
     * Holds the value of the property that matched, or Build.DISPLAY, or "unknown" when the
     * manufacturer fallback is used.
     */
    private static String propValue;

    /**
     * 判断当前 ROM 类型：MIUI、EMUI、OPPO、VIVO、SMARTISAN、FLYME，其余取厂商名
     */
    public static boolean isRom(String romName) {
        if (RomUtils.romName != null) {
            return RomUtils.romName.equals(romName);
        }

        // The order matters: a device that sets more than one of these properties is labelled by
        // the first one listed.
        if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.miui.ui.version.name"))) {
            RomUtils.romName = "MIUI";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.build.version.emui"))) {
            RomUtils.romName = "EMUI";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.build.version.opporom"))) {
            RomUtils.romName = "OPPO";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.vivo.os.version"))) {
            RomUtils.romName = "VIVO";
        } else if (!TextUtils.isEmpty(propValue = getSystemProperty("ro.smartisan.version"))) {
            RomUtils.romName = "SMARTISAN";
        } else {
            RomUtils.propValue = android.os.Build.DISPLAY;
            if (RomUtils.propValue.toUpperCase().contains("FLYME")) {
                RomUtils.romName = "FLYME";
            } else {
                RomUtils.propValue = "unknown";
                // The fallback is the upper-cased manufacturer, so callers must pass an upper-case
                // name for a match.
                RomUtils.romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return RomUtils.romName.equals(romName);
    }

    @Nullable
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of getprop's output is read; for an unset property it is empty
            // or null, and TextUtils.isEmpty treats both as absent.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // The child process is destroyed whether or not the read succeeded.
                p.destroy();
            }
        }
        return line;
    }
}
