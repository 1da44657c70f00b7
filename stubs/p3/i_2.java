// Stand-in for the minified Kotlin toCollection.
package p3;

import java.util.Collection;

public final class i_2 {
    public static <T, C extends Collection<? super T>> C p0(Iterable<? extends T> source, C destination) {
        for (T item : source) {
            destination.add(item);
        }
        return destination;
    }
}
