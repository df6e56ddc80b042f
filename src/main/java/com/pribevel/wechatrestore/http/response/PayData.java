/*
 * Holds an order's number and the order string handed to Alipay; both are only read here, through
 * getters.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * 下单结果体
 */
public class PayData {

    /**
     * 订单号
     */
    private String payorderno;
    /**
     * 交给支付宝的订单串
     */
    private String payorder;

    public String getPayorderno() {
        return payorderno;
    }

    public String getPayorder() {
        return payorder;
    }
}
