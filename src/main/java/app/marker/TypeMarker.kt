/*
 * Member-less interface whose covariant parameter T only tags a type.
 */
package app.marker

interface TypeMarker<out T: Any>
