// Stand-in for the HTTP library the app calls as b.c.a.* (no registry serves it); OkHttp 3 does the work.
package b.c.a.j;

/**
 * The HTTP library's download progress (called as b.c.a.j.c_2).
 */
public class c_2 {

    /**
     * Bytes received against the Content-Length, 0..1.
     */
    public final float fraction;

    public c_2(float fraction) {
        this.fraction = fraction;
    }
}
