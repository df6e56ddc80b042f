package com.pribevel.wechatrestore.http.response;

/**
 * 带数据的接口返回结果体. Same code and message as BaseResponse, but not its subclass: its fail
 * is called on an instance and answers this DataResponse&lt;T&gt;, which BaseResponse's static
 * fail(String, String) would clash with.
 */
public class DataResponse<T> {

    /**
     * "0" means success, as in BaseResponse.
     */
    String code;
    String message;
    /**
     * Null on a failed response.
     */
    T data;

    public boolean isOk() {
        return "0".equals(code);
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public DataResponse<T> fail(String code, String message) {
        this.code = code;
        this.message = message;
        this.data = null;
        return this;
    }
}
