package f.r;

import java.util.Map;

/**
 * Static forwarders to the classes named in each body.
 */
public final class w extends a0 {
    public static int a(int value) {
        return y.a(value);
    }

    public static <K, V> Map<K, V> g(Iterable<? extends f.i_2<? extends K, ? extends V>> iterable) {
        return z.g(iterable);
    }
}
