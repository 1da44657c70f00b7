// Stand-in for AndroidX's SparseArrayCompat: its backing array and size.
package androidx.collection;

public final class SparseArrayCompat {
    public Object[] values = new Object[0];
    public int size;
}
