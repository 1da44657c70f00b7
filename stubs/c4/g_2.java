// Stand-in for the minified Kotlin collection functions.
package c4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class g_2 {
    /** The array's elements as a list sorted by the comparator. */
    public static <T> List<T> o0(T[] array, Comparator<? super T> comparator) {
        List<T> list = new ArrayList<>(Arrays.asList(array));
        list.sort(comparator);
        return list;
    }

    /** The size of a collection, or 10 for other iterables. */
    public static int j0(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
