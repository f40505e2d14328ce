/*
 * Offers one static factory that passes url and tag straight to the c_2 constructor; it holds no
 * state.
 */
package com.norvinor.library.netWork;

import b.c.a.k.b.c_2;

/**
 * 网络请求
 */
public class NetRequest {

    /**
     * 创建GET请求
     *
     * @param url 请求地址
     * @param tag 请求标记，用于取消请求
     */
    public static <T> c_2<T, c_2> create(String url, Object tag) {
        return new c_2<>(url, tag);
    }
}
