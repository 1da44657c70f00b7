// Stand-in for the minified Kotlin EmptyList.
package p3;

import java.util.Collections;
import java.util.List;

public final class m_2 {
    public static final List b = Collections.emptyList();
}
