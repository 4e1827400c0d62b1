// Stand-in for RxAndroid's AndroidSchedulers under its shrunk name (h.a.n.c.a_2); a() hands on to
// io.reactivex.android.schedulers.AndroidSchedulers.mainThread().
package h.a.n.c;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class a_2 {
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
