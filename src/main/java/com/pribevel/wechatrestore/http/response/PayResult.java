/*
 * Wraps the raw key/value result of a payment call. The constructor copies the resultStatus,
 * result and memo entries into fields. getResultInfo parses the result text as JSON through
 * JsonUtils into PayResultInfo, whose alipay_trade_app_pay_response field holds an AliPayResponse.
 * A null map or a missing key leaves the matching field null, and keys other than those three are
 * ignored. The two inner classes are plain holders whose setters return this for chaining.
 */
package com.pribevel.wechatrestore.http.response;

import android.text.TextUtils;

import com.pribevel.wechatrestore.utils.json.JsonUtils;

import java.util.Map;

/**
 * 支付宝支付结果封装
 */
public class PayResult {
    /**
     * All three fields stay null until the constructor finds the matching key, and nothing sets
     * them afterwards.
     */
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map is accepted and yields an object whose getters all return null.
        if (rawResult == null) {
            return;
        }

        // Keys are matched exactly and case-sensitively, and a null value in the map leaves its
        // field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Each value is wrapped in braces, so a missing value prints as {null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    public PayResultInfo getResultInfo() {
        // TextUtils.isEmpty covers both null and the empty string, so either case returns null
        // without calling the JSON parser.
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            // The text is parsed on every call with no caching, so each call builds a new
            // PayResultInfo.
            return  JsonUtils.fromJson(result, PayResultInfo.class);
        }
    }

    /**
     * Holds the parsed result JSON: the nested response object, plus the sign and sign_type
     * strings that sit beside it.
     */
    public class PayResultInfo{

        private AliPayResponse alipay_trade_app_pay_response;
        private String sign;
        private String sign_type;

        public AliPayResponse getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        public PayResultInfo setAlipay_trade_app_pay_response(AliPayResponse alipay_trade_app_pay_response) {
            this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
            return this;
        }

        public String getSign() {
            return sign;
        }

        public PayResultInfo setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public String getSign_type() {
            return sign_type;
        }

        public PayResultInfo setSign_type(String sign_type) {
            this.sign_type = sign_type;
            return this;
        }
    }

    /**
     * Fields of the nested response object; every value, amount and timestamp included, is kept as
     * a string.
     */
    public class AliPayResponse{
        private String code;
        private String msg;
        private String app_id;
        private String out_trade_no;
        private String trade_no;
        private String total_amount;
        private String seller_id;
        private String charset;
        private String timestamp;


        public String getCode() {
            return code;
        }

        public AliPayResponse setCode(String code) {
            this.code = code;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public AliPayResponse setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public String getApp_id() {
            return app_id;
        }

        public AliPayResponse setApp_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public AliPayResponse setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
            return this;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public AliPayResponse setTrade_no(String trade_no) {
            this.trade_no = trade_no;
            return this;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public AliPayResponse setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
            return this;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public AliPayResponse setSeller_id(String seller_id) {
            this.seller_id = seller_id;
            return this;
        }

        public String getCharset() {
            return charset;
        }

        public AliPayResponse setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public AliPayResponse setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }
}
