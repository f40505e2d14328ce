/*
 * Ignores the reply: a returns null for any response and c does nothing.
 */
package com.norvinor.library.netWork;

import okhttp3.Response;

/**
 * 不关心返回结果的请求回调
 */
public class EmptyCallback<T> extends b.c.a.d.a_2<T> {

    @Override
    public T a(Response response) {
        return null;
    }

    @Override
    public void c(b.c.a.j.d_2<T> response) {
    }
}
