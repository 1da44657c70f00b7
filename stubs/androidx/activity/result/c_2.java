// Stand-in for the minified AndroidX ActivityResultCallback.
package androidx.activity.result;

public interface c_2 {
    void a(Object result);
}
