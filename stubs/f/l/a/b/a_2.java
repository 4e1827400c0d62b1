// Stand-in for RxBinding's RxView under its shrunk name (f.l.a.b.a_2): a(view) is the view's clicks as
// an io.reactivex stream of j.t (Unit); the click listener is removed when the stream is disposed.
package f.l.a.b;

import android.view.View;

import h.a.g_2;
import io.reactivex.Observable;
import j.t;

public class a_2 {
    public static g_2<t> a(View view) {
        return new g_2<>(Observable.<t>create(e -> {
            view.setOnClickListener(v -> e.onNext(t.INSTANCE));
            e.setCancellable(() -> view.setOnClickListener(null));
        }));
    }
}
