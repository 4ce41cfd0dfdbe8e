/*
 * Marker class typed to Serializable, with no members or behaviour.
 */
package app.marker

import java.io.Serializable

class SerializableMarker : TypeMarker<Serializable>
