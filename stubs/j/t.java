// Stand-in for kotlin.Unit under its shrunk name (j.t): the single "no value" item of click streams.
package j;

public final class t {
    public static final t INSTANCE = new t();

    private t() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
