/*
 * Each delegate wraps a Lazy that runs its finder on the first getValue and stores the result.
 * That includes a null from bindOptionalView, because a private Unset marker, not null, marks "not
 * read yet". required turns a null lookup into an IllegalStateException naming the id and the
 * property.
 */
package kotterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegates that look a view up by id on first read and keep it. A required view that is
 * missing throws; an optional one reads as null.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = required(id) { findViewById(it) }

fun <V : View> View.bindOptionalView(id: Int): ReadOnlyProperty<View, V?> = Lazy { view, _ -> view.findViewById<V>(id) }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = required(id) { findViewById(it) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = required(id) { requireView().findViewById(it) }

fun <V : View> Fragment.bindViews(vararg ids: Int): ReadOnlyProperty<Fragment, List<V>> =
    Lazy { fragment, property -> ids.map { id -> fragment.requireView().findViewById<V>(id) ?: missing(id, property) } }

private fun <T, V : View> required(id: Int, finder: T.(Int) -> View?) =
    Lazy { t: T, property -> @Suppress("UNCHECKED_CAST") (t.finder(id) as V? ?: missing(id, property)) }

private fun missing(id: Int, property: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${property.name}' not found.")

private class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private var value: Any? = Unset

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        // If the initializer throws, value stays Unset, so the next read tries the lookup again.
        if (value === Unset) value = initializer(thisRef, property)
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    private object Unset
}
