package com.pribevel.wechatrestore.http.response;

/**
 * 接口返回结果体
 */
public class BaseResponse {

    /**
     * "0" means success. The client's own failures are "-1" (empty body) and "-2" (network or
     * parse error); any other code comes from the server.
     */
    String code;
    String message;

    public boolean isOk() {
        return "0".equals(code);
    }

    public String getMessage() {
        return message;
    }

    public static BaseResponse fail(String code, String message) {
        BaseResponse response = new BaseResponse();
        response.code = code;
        response.message = message;
        return response;
    }
}
