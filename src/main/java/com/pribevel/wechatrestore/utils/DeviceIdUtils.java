/*
 * Derives two identifiers from DeviceUtils.getDeviceId(): a short hash string and an MD5 hex
 * digest.
 */
package com.pribevel.wechatrestore.utils;

import android.text.TextUtils;
import android.util.Log;

public class DeviceIdUtils {
    public static String getDeviceIdHash() {
        String deviceId = DeviceUtils.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            // hashCode may be negative, so "-" is replaced by "a": a hash of -12345 becomes
            // "a12345". A null or empty id is returned unchanged.
            return String.valueOf(deviceId.hashCode()).replace("-", "a");
        }
        return deviceId;
    }

    public static String getMd5DeviceId(){
        String imei = DeviceUtils.getDeviceId();
        String md5Imei;
        try {
            // A fixed prefix is added before hashing; a null id becomes the text "null" in the
            // concatenation. Any failure gives "".
            md5Imei = StringUtils.md5("mm" + imei);
        } catch (Exception e) {
            Log.e("http", e.getMessage(), e);
            md5Imei = "";
        }
        return md5Imei;
    }
}
