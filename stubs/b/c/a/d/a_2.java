// Stand-in for the HTTP library the app calls as b.c.a.* (no registry serves it); OkHttp 3 does the work.
package b.c.a.d;

import b.c.a.j.d_2;
import b.c.a.k.b.c_2;

import okhttp3.Response;

/**
 * The HTTP library's request callback (called as b.c.a.d.a_2). Every method but a
 * runs on the main thread.
 */
public abstract class a_2<T> {

    /**
     * Turns the OkHttp response into the body handed to c; runs on the network thread.
     */
    public abstract T a(Response response) throws Exception;

    /**
     * 请求开始
     */
    public void e(c_2<T, ? extends c_2> request) {
    }

    /**
     * 请求成功
     */
    public abstract void c(d_2<T> response);

    /**
     * 请求失败（网络错误、非2xx或解析失败），body为null
     */
    public void b(d_2<T> response) {
    }

    /**
     * 请求结束，在c或b之后
     */
    public void d() {
    }

    /**
     * 下载进度
     */
    public void f(b.c.a.j.c_2 progress) {
    }
}
