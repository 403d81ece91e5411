package com.dallavan.wallet.base.http;

/**
 * The envelope of every backend answer: code 0 is success, any other code comes with the server's
 * message; data is the payload.
 */
public class HttpResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
