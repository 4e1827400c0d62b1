// Stand-in for RxJava 2's Disposable under its shrunk name (h.a.o.c_2): the app's code was built
// against the obfuscated library; this hands on to io.reactivex.disposables.Disposable.
package h.a.o;

public interface c_2 extends io.reactivex.disposables.Disposable {
}
