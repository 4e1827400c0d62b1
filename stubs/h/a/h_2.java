// Stand-in for RxJava 2's ObservableEmitter under its shrunk name (h.a.h_2); it hands items on to
// the io.reactivex emitter of the stream created by g_2.j.
package h.a;

import io.reactivex.ObservableEmitter;

public class h_2<T> {
    private final ObservableEmitter<T> emitter;

    h_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }
}
