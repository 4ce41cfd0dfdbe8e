/*
 * Abstract base for read-write delegates, adding nothing to ReadWriteProperty.
 */
package app.property

import kotlin.properties.ReadWriteProperty

abstract class BaseProperty<T> : ReadWriteProperty<Any?, T>
