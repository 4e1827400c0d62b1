// Stand-in for RxJava 2's CompositeDisposable under its shrunk name (h.a.o.b_2); it hands on to
// io.reactivex.disposables.CompositeDisposable (b = add, d = clear).
package h.a.o;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class b_2 {
    private final CompositeDisposable set = new CompositeDisposable();

    public boolean b(Disposable d) {
        return set.add(d);
    }

    public void d() {
        set.clear();
    }
}
