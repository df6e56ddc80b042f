/*
 * Sends form-encoded POST requests through one shared OkHttp client and returns the response body
 * as text. post first adds device and app fields to the caller's map through addDeviceParams. It
 * then builds the form and a debug log entry from the same entries, runs the call synchronously
 * and logs the body it got back.
 */
package com.pribevel.wechatrestore.http;

import android.os.Build;
import android.util.Log;

import com.pribevel.wechatrestore.utils.AppMetaUtils;
import com.pribevel.wechatrestore.utils.DeviceUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequester {

    /**
     * Created once when the class loads and shared by every call, so OkHttp's connection pool is
     * reused across requests.
     */
    public static final OkHttpClient client = createClient();

    /**
     * Writes into the caller's map, so any key the caller set under one of these names is
     * overwritten. Both app version fields become empty strings when the package info is null.
     */
    static void addDeviceParams(Map<String,String> params){
        params.put("devicename",Build.MODEL+","+Build.VERSION.SDK+","+Build.VERSION.RELEASE);
        params.put("deviceid",DeviceUtils.getDeviceId());
        params.put("devicechannel",AppMetaUtils.getMetaDataString("umengChannel"));
        params.put("deviceplatformno","2000");
        params.put("apppackage", AppMetaUtils.getPackageName());
        params.put("appname",AppMetaUtils.getAppName());
        params.put("appversioncode",AppMetaUtils.getPackageInfo()==null?"":AppMetaUtils.getPackageInfo().versionCode+"");
        params.put("appversionname",AppMetaUtils.getPackageInfo()==null?"":AppMetaUtils.getPackageInfo().versionName);
    }

    public static String post(String url, Map<String, String> params) throws IOException {

        // The caller's map is changed here, so it must be modifiable, and afterwards it also holds
        // the device fields.
        addDeviceParams(params);

        StringBuffer logInfo = new StringBuffer();

        FormBody.Builder builder = new FormBody.Builder();

        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
            // credentials are not written to the log
            String logValue = "password".equals(key) || "token".equals(key) ? "***" : params.get(key);
            logInfo.append("\t\t" + key + "=" + logValue + "\n");
        }

        Log.d("http","url: "+url+"\nparams:\n"+logInfo.toString());

        FormBody formBody = builder.build();

        Request request = new Request.Builder()
            .url(url)
            .post(formBody)
            .build();

        // execute blocks the calling thread until the reply arrives and throws IOException on
        // network failure, so this must not run on Android's main thread.
        Response response = client.newCall(request).execute();
        // string() reads the whole body at once. A null body becomes an empty string, which
        // RecoverApi treats as a failed request.
        String responseBody = response.body()==null?"":response.body().string();

        Log.d("http","response:\n"+responseBody);

        return responseBody;
    }


    private static OkHttpClient createClient(){
        return new OkHttpClient();
    }
}
