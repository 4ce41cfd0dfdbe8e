/*
 * Thin helpers for activity-scoped delegated properties: both pass their arguments unchanged to
 * StateDelegates. One is for properties with an initial value, the other for nullable ones that
 * start empty.
 */
package app.delegate

import android.app.Activity
import app.state.StateDelegates
import java.io.Serializable
import kotlin.properties.ReadWriteProperty

fun <T : Serializable> activityProperty(
    classType: Activity,
    initializer: T,
    validator: ((T, T) -> Boolean)? = null,
    observer: ((T, T) -> Unit)? = null
): ReadWriteProperty<Any?, T> = StateDelegates.serializableProperty(classType, initializer, validator, observer)

inline fun <T : Serializable> emptyActivityProperty(
    classType: Activity,
    noinline validator: ((T?, T?) -> Boolean)? = null,
    noinline observer: ((T?, T?) -> Unit)? = null
): ReadWriteProperty<Any?, T?> = StateDelegates.parcelableProperty(classType, validator, observer)
