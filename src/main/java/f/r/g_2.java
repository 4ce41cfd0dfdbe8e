package f.r;

import java.util.Collection;
import java.util.List;

/**
 * Static forwarders; each call passes its arguments unchanged to the class named in its body.
 */
public final class g_2 extends q {
    public static <T> List<T> a(T t) {
        return h_2.a(t);
    }

    public static <T> List<T> b() {
        return i_2.b();
    }

    public static <T> List<T> c(T... t) {
        return i_2.c(t);
    }

    /**
     * Never returns normally: after the delegate call it throws a NullPointerException.
     */
    public static void e() {
        i_2.e();
        throw null;
    }

    /**
     * Delegates with the given count; the result is whatever the delegate returns.
     */
    public static <T> int f(Iterable<? extends T> iterable, int count) {
        return j_2.f(iterable, count);
    }

    public static <T> boolean g(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return n.g(collection, iterable);
    }

    public static <T> T k(List<? extends T> list) {
        return q.k(list);
    }

    /**
     * Nine arguments pass straight through in the same order, including flags and extra.
     */
    public static String n(Iterable iterable, CharSequence first, CharSequence second, CharSequence third, int count, CharSequence fourth, f.u.c.l function, int flags, Object extra) {
        return q.n(iterable, first, second, third, count, fourth, function, flags, extra);
    }

    public static <T> List<T> o(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return q.o(collection, iterable);
    }

    public static <T> List<T> p(Iterable<? extends T> iterable) {
        return q.p(iterable);
    }

    public static <T> T q(Iterable<? extends T> iterable) {
        return q.q(iterable);
    }

    /**
     * Forwards the iterable and count unchanged.
     */
    public static <T> List<T> s(Iterable<? extends T> iterable, int count) {
        return q.s(iterable, count);
    }

    public static <T> List<T> w(Collection<? extends T> collection) {
        return q.w(collection);
    }
}
