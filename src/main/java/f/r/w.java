/*
 * Wrappers over MapsKt: a converts an expected entry count to a HashMap capacity, g builds a map
 * from pairs.
 */
package f.r;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class w {
    public static int a(int value) {
        return MapsKt.mapCapacity(value);
    }

    public static <K, V> Map<K, V> g(Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        return MapsKt.toMap(iterable);
    }
}
