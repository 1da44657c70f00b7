// Stand-in for a minified AndroidX array collection: its backing array and size.
package collection;

public final class IndexedArray {
    public Object[] values = new Object[0];
    public int size;
}
