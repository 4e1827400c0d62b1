// Stand-in for RxJava 2's Consumer under its shrunk name (h.a.q.e_2); it is an
// io.reactivex.functions.Consumer, so it hands straight on to RxJava.
package h.a.q;

public interface e_2<T> extends io.reactivex.functions.Consumer<T> {
}
