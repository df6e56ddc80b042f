/*
 * Pairs numeric payment state codes with Chinese descriptions, and resolves a code back to its
 * constant.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * 支付状态
 */
public enum PayStateEnum {
    PAY_STATE_SUCCESS(9000,"订单支付成功"),
    PAY_STATE_CLOSE(10000,"订单支付关闭"),
    PAY_STATE_ORDER_ERROR(10001,"订单验证错误"),
    PAY_STATE_PAY(8000,"订单支付正在处理中"),
    PAY_STATE_FAIL(4000,"订单支付失败"),
    PAY_STATE_CHONGFU(5000,"订单支付重复请求"),
    PAY_STATE_USER_CANCEL(6001,"用户中途取消"),
    PAY_STATE_NET_ERROR(6002,"网络连接错误"),
    PAY_STATE_PAY_UNKNOWN(6004,"支付结果未知"),
    /**
     * Code 9999999 is one constant among the rest; valueOfStateNo does not fall back to it for
     * unknown codes.
     */
    PAY_STATE_OTHER(9999999,"其他支付错误");

    private final int payStateNo;
    private final String payStateDesc;

    private PayStateEnum(int payStateNo,String payStateDesc) {
        this.payStateNo = payStateNo;
        this.payStateDesc = payStateDesc;
    }

    /**
     * 根据按状态码，获取枚举类型
     */
    public static PayStateEnum valueOfStateNo(int payStateNo){
        // Linear scan comparing ints; each code in the table appears once, so the first match is
        // the only one, and an unlisted code returns null.
        for (PayStateEnum pay : PayStateEnum.values()){
            if (pay.getPayStateNo() == payStateNo){
                return pay;
            }
        }
        return null;
    }

    public int getPayStateNo() {
        return payStateNo;
    }

    public String getPayStateDesc() {
        return payStateDesc;
    }
}
