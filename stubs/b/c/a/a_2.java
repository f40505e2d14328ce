// Stand-in for the HTTP library the app calls as b.c.a.* (no registry serves it); OkHttp 3 does the work.
package b.c.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP library's entry point (called as b.c.a.a_2): one OkHttp client for every
 * request, cancelling by tag, and the main-thread handler all callbacks run on.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /**
     * Every callback is posted here, so it runs on the Android main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by {@link #setRedirect(String)}; null sends each request where its URL says.
     */
    private volatile HttpUrl redirect;

    public final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl to = redirect;
                    if (to != null) {
                        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    public static a_2 h() {
        return INSTANCE;
    }

    /**
     * Cancels every queued or running request started with this tag; a cancelled request calls
     * back nothing more.
     */
    public void a(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The run's setting: from now on every request goes to baseUrl's scheme, host and port (e.g.
     * "http://127.0.0.1:8080", a local share server), keeping its own path and query. null ends it.
     */
    public void setRedirect(String baseUrl) {
        redirect = baseUrl == null ? null : HttpUrl.get(baseUrl);
    }
}
