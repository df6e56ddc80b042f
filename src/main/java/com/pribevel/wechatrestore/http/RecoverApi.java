/*
 * Wraps each server endpoint in a static method that posts form fields through HttpRequester and
 * turns the JSON reply into a response object. Each method builds its own parameter map, adding
 * the stored session token in every case except login and register. It then posts to the base URL
 * plus an endpoint path and parses the reply with JsonUtils. An empty reply becomes a failure with
 * code -1, and any exception raised inside the try becomes a failure with code -2, so callers get
 * a failure code instead of an exception. Every call blocks until the server answers.
 */
package com.pribevel.wechatrestore.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pribevel.wechatrestore.http.response.BaseResponse;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.OrderStatusData;
import com.pribevel.wechatrestore.http.response.PayData;
import com.pribevel.wechatrestore.http.response.PayEnum;
import com.pribevel.wechatrestore.http.response.ProductData;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.utils.SessionPrefs;
import com.pribevel.wechatrestore.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoverApi {

    /**
     * The server's base URL, from the system property "recover.api.base" when set (e.g. the
     * stand-in server on loopback), else the production address. Endpoints, help and FAQ pages
     * are all below it.
     */
    public static String getBaseUrl() {
        // The property is read on every call, so setting it at runtime redirects all later
        // requests.
        return System.getProperty("recover.api.base", "https://api.recovery.example/recover/weixin");
    }

    /**
     * Shared path for endpoints whose reply is parsed as a plain BaseResponse. register is its
     * only caller here.
     */
    static BaseResponse request(String api, Map<String,String> params){

        String baseApi = getBaseUrl();

        // The default base has no trailing slash, so each endpoint path must begin with one.
        String url = baseApi + api;
        BaseResponse response = new BaseResponse();
        try {
            String json = HttpRequester.post(url,params);
            if (TextUtils.isEmpty(json)){
                // An empty body is reported as code -1. This includes a null body, which
                // HttpRequester turns into an empty string.
                response = BaseResponse.fail("-1","请求失败");
            } else {
                response = JsonUtils.fromJson(json,BaseResponse.class);
            }
        } catch (Exception e) {
            Log.e("http",e.getMessage(),e);
            // An IOException from the call and any parsing exception both end up here with code
            // -2.
            response = BaseResponse.fail("-2","网络错误");
        }

        return  response;
    }


    /**
     * Does not go through request because the reply needs the generic type
     * DataResponse<LoginData>. The anonymous TypeToken subclass keeps that type at runtime so Gson
     * can build it.
     */
    public static DataResponse<LoginData> login(String username,String password) {
        Map<String ,String> params = new HashMap<>();
        params.put("username",username);
        // HttpRequester hides this value in its debug log but still sends it to the server as
        // given.
        params.put("password",password);

        DataResponse<LoginData> response = new DataResponse<>();

        try {
            String json = HttpRequester.post(getBaseUrl() + "/api/login",params);
            if (TextUtils.isEmpty(json)){
                response = response.fail("-1","请求失败");
            } else {
                response = JsonUtils.fromJson(json,new TypeToken<DataResponse<LoginData>>(){}.getType());
            }
        } catch (Exception e) {
            Log.e("http",e.getMessage(),e);
            response = response.fail("-2","网络错误");
        }

        return  response;

    }


    /**
     * Sends only the device fields that HttpRequester adds, with no user data or token.
     */
    public static BaseResponse register() {
        Map<String ,String> params = new HashMap<>();

        return request("/api/register",params);
    }


    public static DataResponse<List<ProductData>> productList(int producttypeno){

        Map<String ,String> params = new HashMap<>();
        // The token is read from the session preferences on each call, so a token saved later is
        // used by the next request.
        params.put("token", SessionPrefs.getToken());
        // The type code is sent as decimal text. For example, TYPE_VIDEO_RECOVER's code 4000 is
        // sent as "4000".
        params.put("producttypeno",producttypeno+"");
        DataResponse<List<ProductData>> response = new DataResponse<>();

        try {
            String json = HttpRequester.post(getBaseUrl() + "/api/productlist",params);
            if (TextUtils.isEmpty(json)){
                response = response.fail("-1","请求失败");
            } else {
                response = JsonUtils.fromJson(json,new TypeToken<DataResponse<List<ProductData>>>(){}.getType());
            }
        } catch (Exception e) {
            // Unlike login, this method prints failures to standard error rather than logging them
            // under the http tag.
            e.printStackTrace();
            response = response.fail("-2","网络错误");
        }

        return  response;
    }

    public static DataResponse<PayData> pay(String productsku,String contactphone,PayEnum paycode,String paydesc){

        Map<String ,String> params = new HashMap<>();
        params.put("token", SessionPrefs.getToken());
        params.put("productsku",productsku);
        params.put("contactphone",contactphone);
        // The payment platform is sent as its numeric code. A null paycode throws here, before the
        // try block, so that exception reaches the caller.
        params.put("payplatformno",paycode.getPaycode()+"");
        params.put("paydesc",paydesc);

        DataResponse<PayData> response = new DataResponse<>();
        try {
            String json = HttpRequester.post(getBaseUrl() + "/api/pay",params);
            if (TextUtils.isEmpty(json)){
                response = response.fail("-1","请求失败");
            } else {
                response = JsonUtils.fromJson(json,new TypeToken<DataResponse<PayData>>(){}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = response.fail("-2","网络错误");
        }

        return  response;
    }

    public static DataResponse<OrderStatusData> orderStatus(String payorderno,PayEnum paycode) {
        Map<String ,String> params = new HashMap<>();
        params.put("token", SessionPrefs.getToken());
        params.put("payorderno",payorderno);

        DataResponse<OrderStatusData> response = new DataResponse<>();
        try {
            String json = HttpRequester.post(getBaseUrl() + "/api/order_status",params);
            if (TextUtils.isEmpty(json)){
                response = response.fail("-1","请求失败");
            } else {
                response = JsonUtils.fromJson(json,new TypeToken<DataResponse<OrderStatusData>>(){}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = response.fail("-2","网络错误");
        }

        return  response;



    }

    /**
     * Posts only the session token plus the device fields that HttpRequester adds.
     */
    public static DataResponse<VipInfoData> vipInfo(){
        Map<String ,String> params = new HashMap<>();
        params.put("token", SessionPrefs.getToken());

        DataResponse<VipInfoData> response = new DataResponse<>();
        try {
            String json = HttpRequester.post(getBaseUrl() + "/api/vipinfo",params);
            if (TextUtils.isEmpty(json)){
                response = response.fail("-1","请求失败");
            } else {
                response = JsonUtils.fromJson(json,new TypeToken<DataResponse<VipInfoData>>(){}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = response.fail("-2","网络错误");
        }

        return  response;
    }

    /**
     * Like productList, the list payload is parsed through a TypeToken, so its elements become
     * RecoverHistoryData objects instead of Gson's generic maps.
     */
    public static DataResponse<List<RecoverHistoryData>> recoverHistory(){
        Map<String ,String> params = new HashMap<>();
        params.put("token", SessionPrefs.getToken());

        DataResponse<List<RecoverHistoryData>> response = new DataResponse<>();
        try {
            String json = HttpRequester.post(getBaseUrl() + "/api/recoverhistory",params);
            if (TextUtils.isEmpty(json)){
                response = response.fail("-1","请求失败");
            } else {
                response = JsonUtils.fromJson(json,new TypeToken<DataResponse<List<RecoverHistoryData>>>(){}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = response.fail("-2","网络错误");
        }

        return  response;
    }
}
