// Stand-in for RxJava 2's Schedulers under its shrunk name (h.a.v.a_2); c() hands on to
// io.reactivex.schedulers.Schedulers.io().
package h.a.v;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    public static Scheduler c() {
        return Schedulers.io();
    }
}
