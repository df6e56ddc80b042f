/*
 * Shows a short toast through the application context, so any caller can use it without an
 * Activity.
 */
package com.pribevel.wechatrestore.utils;

import android.widget.Toast;

import com.pribevel.wechatrestore.ui.WxRApplication;

public class ToastUtils {
    public static void showToast(String msg) {
        Toast.makeText(WxRApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
