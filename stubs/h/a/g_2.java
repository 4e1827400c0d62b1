// Stand-in for RxJava 2's Observable under its shrunk name (h.a.g_2). It is an io.reactivex.Observable
// that hands every call on to RxJava: j = create, K = throttleFirst, B/E = observeOn,
// R = subscribeOn, F/M = subscribe(Consumer).
package h.a;

import java.util.concurrent.TimeUnit;

import h.a.o.c_2;
import h.a.q.e_2;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class g_2<T> extends Observable<T> {
    /** The subscribe function handed to j: it receives the stream's emitter. */
    public interface OnSubscribe<T> {
        void subscribe(h_2<T> emitter) throws Exception;
    }

    private final Observable<T> source;

    public g_2(Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> g_2<T> j(OnSubscribe<T> onSubscribe) {
        return new g_2<>(Observable.<T>create(e -> onSubscribe.subscribe(new h_2<>(e))));
    }

    public g_2<T> K(long window, TimeUnit unit) {
        return new g_2<>(throttleFirst(window, unit));
    }

    public g_2<T> B(Scheduler scheduler) {
        return new g_2<>(observeOn(scheduler));
    }

    public g_2<T> E(Scheduler scheduler) {
        return new g_2<>(observeOn(scheduler));
    }

    public g_2<T> R(Scheduler scheduler) {
        return new g_2<>(subscribeOn(scheduler));
    }

    public c_2 F(e_2<? super T> consumer) {
        return wrap(subscribe(consumer));
    }

    public c_2 M(e_2<? super T> consumer) {
        return wrap(subscribe(consumer));
    }

    private static c_2 wrap(Disposable d) {
        return new c_2() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }
}
