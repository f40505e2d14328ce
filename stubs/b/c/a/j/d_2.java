// Stand-in for the HTTP library the app calls as b.c.a.* (no registry serves it); OkHttp 3 does the work.
package b.c.a.j;

/**
 * The HTTP library's response (called as b.c.a.j.d_2): a() is the converted body,
 * null on error.
 */
public class d_2<T> {

    private final T body;

    public d_2(T body) {
        this.body = body;
    }

    public T a() {
        return body;
    }
}
