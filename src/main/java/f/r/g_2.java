/*
 * Thin static wrappers over Kotlin's CollectionsKt helpers for building, combining, slicing and
 * joining lists; each method passes its arguments through unchanged except n, which fills in
 * defaults.
 */
package f.r;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class g_2 {
    public static <T> List<T> a(T t) {
        return CollectionsKt.listOf(t);
    }

    public static <T> List<T> b() {
        return CollectionsKt.emptyList();
    }

    public static <T> List<T> c(T... t) {
        return CollectionsKt.listOf(t);
    }

    /**
     * throwIndexOverflow throws ArithmeticException, so execution never gets past it.
     */
    public static void e() {
        CollectionsKt.throwIndexOverflow();
        throw null;
    }

    /**
     * Returns the iterable's size when it is a Collection, otherwise the given count as a capacity
     * guess.
     */
    public static <T> int f(Iterable<? extends T> iterable, int count) {
        return CollectionsKt.collectionSizeOrDefault(iterable, count);
    }

    public static <T> boolean g(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return CollectionsKt.addAll(collection, iterable);
    }

    public static <T> T k(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /**
     * Each set bit of flags swaps an argument for joinToString's default: 1 separator ", ", 2
     * prefix "", 4 postfix "", 8 limit -1 (no limit), 16 truncation "...", 32 transform null. With
     * flags 62 only first is kept, so joining 1 and 2 with first "; " gives "1; 2"; extra is
     * ignored.
     */
    public static String n(Iterable iterable, CharSequence first, CharSequence second, CharSequence third, int count, CharSequence fourth, Function1 function, int flags, Object extra) {
        return CollectionsKt.joinToString(iterable, (flags & 1) != 0 ? ", " : first, (flags & 2) != 0 ? "" : second,
                (flags & 4) != 0 ? "" : third, (flags & 8) != 0 ? -1 : count, (flags & 16) != 0 ? "..." : fourth,
                (flags & 32) != 0 ? null : function);
    }

    public static <T> List<T> o(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return CollectionsKt.plus(collection, iterable);
    }

    public static <T> List<T> p(Iterable<? extends T> iterable) {
        return CollectionsKt.reversed(iterable);
    }

    public static <T> T q(Iterable<? extends T> iterable) {
        return CollectionsKt.single(iterable);
    }

    public static <T> List<T> s(Iterable<? extends T> iterable, int count) {
        return CollectionsKt.take(iterable, count);
    }

    public static <T> List<T> w(Collection<? extends T> collection) {
        return CollectionsKt.toMutableList(collection);
    }
}
