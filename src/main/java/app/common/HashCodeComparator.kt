/*
 * Orders items by hashCode; equal hashes compare as 0, and null throws.
 */
package app.common

import java.util.Comparator

class HashCodeComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        return t1!!.hashCode().compareTo(t2!!.hashCode())
    }
}
