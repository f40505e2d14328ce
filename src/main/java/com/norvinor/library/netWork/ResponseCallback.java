/*
 * Turns the response body into T with fastjson, reading T from the concrete subclass's generic
 * superclass.
 */
package com.norvinor.library.netWork;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 返回JSON的请求回调，按泛型类型用fastjson解析
 */
public abstract class ResponseCallback<T> extends b.c.a.d.a_2<T> {

    @Override
    public T a(Response response) throws IOException {
        // T is read from the subclass declaration, e.g. new ResponseCallback<BaseBean<NetArchiveBean>>() {}.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Reads the whole body as one string, and fastjson maps it onto the resolved type, for
        // example filling a BaseBean's data with a NetArchiveBean.
        return JSON.parseObject(response.body().string(), type);
    }
}
