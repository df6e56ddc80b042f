package com.pribevel.wechatrestore.http.response;

/**
 * 订单状态结果体
 */
public class OrderStatusData {

    /**
     * One of PayStateEnum's state numbers.
     */
    private int paystate;

    public int getPaystate() {
        return paystate;
    }
}
