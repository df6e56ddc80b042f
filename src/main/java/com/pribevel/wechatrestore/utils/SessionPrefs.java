/*
 * Persists the login session and membership info in one private SharedPreferences file, and
 * answers permission checks from it. saveLogin writes the login.* keys and stores the membership
 * object as JSON under vipinfo. loadLogin rebuilds LoginData from those keys. The is and can
 * checks read only vipinfo, and the two chat checks also require its end time to lie in the
 * future.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.json.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionPrefs {
    /**
     * 设置文件
     */
    private static SharedPreferences prefsNamed(String name){
        // MODE_PRIVATE keeps the file private to this app. The application instance is used, so
        // callers need no Context.
        return WxRApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences defaultPrefs(){
        return prefsNamed("com.pribevel.wxhf");
    }

    /**
     * 登录数据持久化
     */
    public static void saveLogin(LoginData loginData, String password){
        // The password argument is never stored, and any earlier login.password is removed in the
        // same commit.
        defaultPrefs().edit()
            .putString("login.username", loginData.getUsername())
                .remove("login.password")
            .putString("login.kefuqq", loginData.getKefuqq())
            .putString("login.token", loginData.getToken())
                .putString("login.appurl", loginData.getAppUrl())
                .putString("login.huaweiBackupApkUrl", loginData.getHuaweiBackupApkUrl())
            .commit();


        // Membership data is kept as JSON under "vipinfo" (not in the vip.* keys); loadLogin
        // reads it back from there.
        saveVipInfo(loginData.getVipinfo());
    }

    public static LoginData loadLogin(){
        SharedPreferences prefs = defaultPrefs();
        // Only the presence of login.username decides whether a login exists. Other missing keys
        // come back as empty strings.
        if (!prefs.contains("login.username"))
            return null;

        String username = prefs.getString("login.username", "");
        String kefuqq = prefs.getString("login.kefuqq", "");
        String token = prefs.getString("login.token", "");
        String appUrl = prefs.getString("login.appurl", "");
        String huaweiBackupApkUrl = prefs.getString("login.huaweiBackupApkUrl", "");

        // saveLogin does not write these vip.* keys; they serve only when no "vipinfo" is saved.
        // Missing keys give false, empty strings and 0.
        boolean vip = prefs.getBoolean("vip.isvip", false);
        String vipname = prefs.getString("vip.vipname", "");
        String starttime = prefs.getString("vip.starttime", "");
        String endtime = prefs.getString("vip.endtime", "");
        int viptypeno = prefs.getInt("vip.viptypeno", 0);

        LoginData loginData = new LoginData();
        loginData.setUsername(username).
                setToken(token).
                setKefuqq(kefuqq)
                .setAppUrl(appUrl)
                .setHuaweiBackupApkUrl(huaweiBackupApkUrl);


        VipInfoData vipInfoData = new VipInfoData();
        vipInfoData.setVip(vip).setVipname(vipname)
                .setStarttime(starttime).setEndtime(endtime)
                .setViptypeno(viptypeno);

        VipInfoData savedVipInfo = loadVipInfo();
        loginData.setVipinfo(savedVipInfo != null ? savedVipInfo : vipInfoData);
        return loginData;
    }

    public static String getToken(){
        // Returns an empty string, not null, when no login has been saved.
        return defaultPrefs().getString("login.token", "");
    }

    public static VipInfoData loadVipInfo(){
        SharedPreferences prefs = defaultPrefs();
        String vipInfo = prefs.getString("vipinfo", "");
        // Null when the key is absent or holds an empty string; otherwise the JSON is parsed into
        // VipInfoData.
        if (TextUtils.isEmpty(vipInfo))
            return null;

        return JsonUtils.fromJson(vipInfo, VipInfoData.class);
    }

    public static void saveVipInfo(VipInfoData vipInfoData){
        if (vipInfoData == null){
            defaultPrefs().edit().remove("vipinfo");
        }

        String vipInfo = JsonUtils.toJson(vipInfoData);
        defaultPrefs().edit()
                .putString("vipinfo", vipInfo)
                .commit();
    }

    public static boolean isChatViewValid(){
        VipInfoData vipInfoData = loadVipInfo();
        if (vipInfoData == null || !vipInfoData.isCanViewChat()){
            return false;
        }

        // endtime must match yyyy-MM-dd HH:mm:ss in the device's default time zone. A parse
        // failure gives false, and an end time equal to now already counts as expired.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = sdf.parse(vipInfoData.getEndtime());

            if (endDate.getTime() > System.currentTimeMillis())
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isChatExportValid(){
        VipInfoData vipInfoData = loadVipInfo();
        if (vipInfoData == null || !vipInfoData.isCanExportChat()){
            return false;
        }

        // Same expiry rule as isChatViewValid, but gated by the export permission flag.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = sdf.parse(vipInfoData.getEndtime());

            if (endDate.getTime() > System.currentTimeMillis())
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 有效期内的收费用户，可直接导出图片
     */
    public static boolean canRecoverImages(){
        VipInfoData vipInfoData = loadVipInfo();
        // A valid export right implies image recovery. Otherwise the canRecoverImage flag alone
        // decides, with no end-time check.
        if (isChatExportValid())
            return true;

        if (vipInfoData == null || !vipInfoData.isCanRecoverImage()){
            return false;
        }

        return true;
    }

    public static boolean canRecoverVideos(){
        VipInfoData vipInfoData = loadVipInfo();
        // Only the canRecoverVideo flag is read; the end time is not consulted.
        return vipInfoData != null && vipInfoData.isCanRecoverVideo();
    }

}
