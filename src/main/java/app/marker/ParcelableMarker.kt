/*
 * Marker class typed to Parcelable, with no members or behaviour.
 */
package app.marker

import android.os.Parcelable

class ParcelableMarker : TypeMarker<Parcelable>
