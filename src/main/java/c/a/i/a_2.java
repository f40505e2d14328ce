package c.a.i;

import c.a.g.f.n;
import c.a.g.f.o;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class a_2 {

    static final c.a.c_2 a;

    static {
        // Each Callable reads a field of its own nested holder class, so that instance is built
        // only when the Callable is first called, not when this class loads.
        a = c.a.h.a_2.h(
                new h());
        c.a.h.a_2.e(
                new b_2());
        c.a.h.a_2.f(
                new c_2());
        o.e();
        c.a.h.a_2.g(
                new f());
    }

    static final class h implements Callable<c.a.c_2> {

        @Override
        public c.a.c_2 call() {
            return g.a;
        }

    }

    static final class b_2 implements Callable<c.a.c_2> {

        @Override
        public c.a.c_2 call() {
            return a_3.a;
        }

    }

    static final class a_3 {
        static final c.a.c_2 a = new c.a.g.f.b_2();
    }

    static final class c_2 implements Callable<c.a.c_2> {

        @Override
        public c.a.c_2 call() {
            return d_2.a;
        }

    }

    static final class d_2 {
        static final c.a.c_2 a = new c.a.g.f.f();
    }

    static final class f implements Callable<c.a.c_2> {

        @Override
        public c.a.c_2 call() {
            return e.a;
        }

    }

    static final class e {
        static final c.a.c_2 a = new c.a.g.f.g();
    }

    static final class g {
        static final c.a.c_2 a = new n();
    }

    /**
     * Not cached: every call wraps the given executor in a new object.
     */
    public static c.a.c_2 a(Executor executor) {
        return new c.a.g.f.d_2(executor, false);
    }

    public static c.a.c_2 b() {
        // Returns whatever c.a.h.a_2.m yields for field a, which need not be a itself.
        return c.a.h.a_2.m(a);
    }
}
