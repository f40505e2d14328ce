package c.a.i;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class a_2 {

    static final Scheduler a;

    static {
        // Each Callable reads a field of its own nested holder class, so that instance is built
        // only when the Callable is first called, not when this class loads.
        a = RxJavaPlugins.initSingleScheduler(
                new h());
        RxJavaPlugins.initComputationScheduler(
                new b_2());
        RxJavaPlugins.initIoScheduler(
                new c_2());
        TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(
                new f());
    }

    static final class h implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return g.a;
        }

    }

    static final class b_2 implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return a_3.a;
        }

    }

    static final class a_3 {
        static final Scheduler a = new ComputationScheduler();
    }

    static final class c_2 implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return d_2.a;
        }

    }

    static final class d_2 {
        static final Scheduler a = new IoScheduler();
    }

    static final class f implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return e.a;
        }

    }

    static final class e {
        static final Scheduler a = new NewThreadScheduler();
    }

    static final class g {
        static final Scheduler a = new SingleScheduler();
    }

    /**
     * Not cached: every call wraps the given executor in a new object.
     */
    public static Scheduler a(Executor executor) {
        return new ExecutorScheduler(executor, false);
    }

    public static Scheduler b() {
        // Returns whatever RxJavaPlugins.onSingleScheduler yields for field a, which need not be a itself.
        return RxJavaPlugins.onSingleScheduler(a);
    }
}
