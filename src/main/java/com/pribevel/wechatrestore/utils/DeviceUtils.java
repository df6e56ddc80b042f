/*
 * Reads device facts: the external storage path when storage is mounted, and the telephony device
 * IDs, either one per SIM slot or a single one.
 */
package com.pribevel.wechatrestore.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pribevel.wechatrestore.ui.WxRApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    public static String getExternalStoragePath(){
        File externalDir = null;
        // Any state other than mounted, including read-only mounted, gives null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalDir = Environment.getExternalStorageDirectory();
        }

        return externalDir != null
                ? externalDir.toString() : null;
    }

    public static List<String> getDeviceIds(Context context){
        // Without READ_PHONE_STATE the method returns an empty list and never calls
        // TelephonyManager.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("WechatRestore", "no permission.");
            return new ArrayList<>();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService( Context. TELEPHONY_SERVICE);
        List<String> result = new ArrayList<String>();

        // From API 23, getPhoneCount gives the slot count and one ID is added per slot, so a
        // dual-SIM phone yields two entries, each possibly null. Older versions add one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phoneCount = tm.getPhoneCount();
            for (int i = 0; i < phoneCount; i++) {
                result.add(tm.getDeviceId(i));
            }

        }
        else{
            result.add(tm.getDeviceId());
        }

        return result;
    }

    public static String getDeviceId() {
        // This variant uses the application context and makes no permission check, so the caller
        // must already hold READ_PHONE_STATE.
        TelephonyManager tm = (TelephonyManager) WxRApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
