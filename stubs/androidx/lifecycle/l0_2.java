// Stand-in for the minified AndroidX ViewModel; a() is onCleared.
package androidx.lifecycle;

public abstract class l0_2 {
    public abstract void a();
}
