/*
 * Same validate, store and notify write path as ObservableProperty, but the value starts as null,
 * with no initializer.
 */
package app.property

import app.marker.TypeMarker
import kotlin.reflect.KProperty

class VetoableProperty<T : B, B>(
    classType: TypeMarker<B & Any>,
    private val validator: ((T?, T) -> Boolean)?,
    private val observer: ((T?, T) -> Unit)?
) : BaseProperty<T>() {

    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        value as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Until the first accepted write, old is null, so the validator and observer see null
        // first.
        val old = this.value
        if (validator != null && !validator.invoke(old, value))
            return
        this.value = value
        observer?.invoke(old, value)
    }
}
