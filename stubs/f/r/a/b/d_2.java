// Stand-in for the obfuscated Universal-Image-Loader ImageLoader: this app holds no such loader,
// so there is no memory or disk cache to clear.
package f.r.a.b;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    /** getInstance */
    public static d_2 j() {
        return INSTANCE;
    }

    /** clearMemoryCache: nothing is cached. */
    public void b() {
    }

    /** clearDiskCache: nothing is cached. */
    public void c() {
    }
}
