/*
 * Creates property delegates for owner objects and adds each one to a list kept for its owner. The
 * map has weak keys, so registering a delegate does not keep its owner alive. The bundler objects
 * that the delegates use are built lazily, on first access.
 */
package app.state

import app.marker.ParcelableMarker
import app.marker.SerializableMarker
import app.property.BaseProperty
import app.property.ObservableProperty
import app.property.VetoableProperty
import java.io.Serializable
import java.util.WeakHashMap
import kotlin.properties.ReadWriteProperty

object StateDelegates {
    // delegates registered per owner; weak keys so owners can still be collected
    private val listsByTarget: WeakHashMap<Any, MutableList<BaseProperty<*>>> = WeakHashMap()
    private val serializableBundlerLazy = lazy { SerializableMarker() }
    private val serializableBundler by serializableBundlerLazy
    private val parcelableBundlerLazy = lazy { ParcelableMarker() }
    private val parcelableBundler by parcelableBundlerLazy

    /**
     * Returns the owner's list and creates an empty one on first use; as in any WeakHashMap,
     * owners are matched by equals and hashCode.
     */
    private fun bindingsFor(target: Any) = listsByTarget.getOrPut(target) { mutableListOf() }!!

    fun <T : Serializable> serializableProperty(target: Any, initialValue: T, validator: ((T, T) -> Boolean)? = null, onChanged: ((T, T) -> Unit)? = null): ReadWriteProperty<Any?, T> {
        val delegate = ObservableProperty(serializableBundler, initialValue, validator, onChanged)
        bindingsFor(target).add(delegate)
        return delegate
    }

    fun <T : Serializable> parcelableProperty(target: Any, validator: ((T?, T?) -> Boolean)? = null, onChanged: ((T?, T?) -> Unit)? = null): ReadWriteProperty<Any?, T?> {
        val delegate = VetoableProperty<T?, Serializable?>(serializableBundler, validator, onChanged)
        bindingsFor(target).add(delegate)
        return delegate
    }
}
