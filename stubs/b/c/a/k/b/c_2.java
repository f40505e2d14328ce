// Stand-in for the HTTP library the app calls as b.c.a.* (no registry serves it); OkHttp 3 does the work.
package b.c.a.k.b;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP library's GET request (called as b.c.a.k.b.c_2): parameters go into the
 * query string, headers onto the request, and OkHttp runs it; R is the request's own type.
 */
public class c_2<T, R extends c_2> {

    private final HttpUrl.Builder url;
    private final Headers.Builder headers = new Headers.Builder();
    private final Object tag;

    public c_2(String url, Object tag) {
        this.url = HttpUrl.get(url).newBuilder();
        this.tag = tag;
    }

    /**
     * 添加参数
     */
    @SuppressWarnings("unchecked")
    public R u(String key, String value) {
        url.addQueryParameter(key, value);
        return (R) this;
    }

    public R t(String key, int value) {
        return u(key, String.valueOf(value));
    }

    /**
     * 添加请求头
     */
    @SuppressWarnings("unchecked")
    public R r(String key, String value) {
        headers.add(key, value);
        return (R) this;
    }

    /**
     * 执行请求：e (start), then c (success) or b (error), then d (finish), all on the main thread.
     * The callback's a converts the body on the network thread; a non-2xx answer is an error.
     */
    public void e(final b.c.a.d.a_2<T> callback) {
        final Handler handler = b.c.a.a_2.h().handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.e(c_2.this);
            }
        });
        Request request = new Request.Builder().url(url.build()).headers(headers.build()).tag(tag).build();
        b.c.a.a_2.h().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, call, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T body = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.request().url());
                    }
                    body = callback.a(response);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                deliver(handler, call, callback, body, error);
            }
        });
    }

    private void deliver(Handler handler, final Call call, final b.c.a.d.a_2<T> callback, final T body, final Exception error) {
        if (error != null && !call.isCanceled()) {
            error.printStackTrace();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (error == null) {
                    callback.c(new b.c.a.j.d_2<T>(body));
                } else {
                    callback.b(new b.c.a.j.d_2<T>(null));
                }
                callback.d();
            }
        });
    }
}
