/*
 * Maps payment-method business codes to display names, and resolves a code string back to its
 * constant.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * 支付方式
 */
public enum  PayEnum {
    ALIPAY("1000","支付宝支付"),
    WEIXINPAY("2000","微信支付");

    private final String paycode;
    private final String payname;

    private PayEnum(String paycode, String payname) {
        this.paycode = paycode;
        this.payname = payname;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPayname() {
        return payname;
    }

    /**
     * 根据业务编码，获取枚举类型
     */
    public static PayEnum payEnumOf(String paycode){
        // Linear scan that calls equals on each stored code, so a null or unknown code matches
        // nothing and the method returns null rather than throwing.
        for (PayEnum pay : PayEnum.values()){
            if (pay.getPaycode().equals(paycode)){
                return pay;
            }
        }
        return null;
    }
}
