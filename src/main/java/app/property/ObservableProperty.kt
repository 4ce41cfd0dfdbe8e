/*
 * Delegate holding a value whose writes pass an optional validator, then store and notify an
 * optional observer.
 */
package app.property

import app.marker.TypeMarker
import kotlin.reflect.KProperty

class ObservableProperty<T : B, B : Any>(
    classType: TypeMarker<B>,
    private var value: T,
    private val validator: ((T, T) -> Boolean)?,
    private val observer: ((T, T) -> Unit)?
) : BaseProperty<T>() {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val old = this.value
        // A rejected write leaves the value unchanged and skips the observer.
        if (validator != null && !validator.invoke(old, value))
            return
        this.value = value
        observer?.invoke(old, value)
    }
}
