// Stand-in for a minified AndroidX ViewModel factory; the code only creates it.
package androidx.fragment.app;

public final class n0_2 {
    public final int kind;

    public n0_2(int kind) {
        this.kind = kind;
    }
}
