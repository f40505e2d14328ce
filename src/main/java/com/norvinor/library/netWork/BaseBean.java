/*
 * Wraps a response in an envelope of an int code plus a payload of type T. Its setters let
 * fastjson, as used by ResponseCallback, fill it.
 */
package com.norvinor.library.netWork;

/**
 * 服务器返回数据基类，code为0代表成功
 */
public class BaseBean<T> {

    private int code;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
