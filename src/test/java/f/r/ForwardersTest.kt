/*
 * Unit tests that call members of g_2 and w with fixed arguments and compare each result with a
 * literal value, a changed list or an exception type.
 */
package f.r

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ForwardersTest {
    @Test
    fun collectionForwardersReachTheStdlib() {
        assertEquals(listOf("a"), g_2.a("a"))
        assertEquals(emptyList<Any>(), g_2.b<Any>())
        assertEquals(listOf(1, 2), g_2.c(1, 2))
        // runCatching turns the throw into a Result, so only the exception's type is compared, not
        // its message.
        assertTrue(runCatching { g_2.e() }.exceptionOrNull() is ArithmeticException)
        assertEquals(3, g_2.f(listOf(1, 2, 3), 10))
        // asIterable over a sequence gives an Iterable that is not a Collection, unlike the list
        // above.
        assertEquals(10, g_2.f(sequenceOf(1).asIterable(), 10))
        val target = mutableListOf(1)
        assertTrue(g_2.g(target, listOf(2, 3)))
        assertEquals(listOf(1, 2, 3), target)
        assertEquals(1, g_2.k(listOf(1, 2)))
        // the mask asks for the defaults: separator ", ", no prefix or postfix, no limit
        assertEquals("1, 2", g_2.n(listOf(1, 2), null, null, null, 0, null, null, 0b111111, null))
        assertEquals("<1;2;…>", g_2.n(listOf(1, 2, 3), ";", "<", ">", 2, "…", null, 0, null))
        // The lambda casts each element to Int and doubles it, so the single 1 is expected as "2"
        // inside the brackets.
        assertEquals("[2]", g_2.n(listOf(1), null, "[", "]", 0, null, { x: Any? -> ((x as Int) * 2).toString() }, 0b011001, null))
        assertEquals(listOf(1, 2), g_2.o(listOf(1), listOf(2)))
        assertEquals(listOf(2, 1), g_2.p(listOf(1, 2)))
        assertEquals(7, g_2.q(listOf(7)))
        assertEquals(listOf(1, 2), g_2.s(listOf(1, 2, 3), 2))
        assertEquals(mutableListOf(1), g_2.w(listOf(1)))
    }

    @Test
    fun mapForwardersReachTheStdlib() {
        assertEquals(5, w.a(3))
        assertEquals(mapOf("a" to 1, "b" to 2), w.g(listOf("a" to 1, "b" to 2)))
    }
}
