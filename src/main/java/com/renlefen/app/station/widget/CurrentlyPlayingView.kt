/*
 * Inflates the currently-playing station layout into itself and exposes its song title, artist and
 * crossfading image views, each looked up by id on first access.
 */
package com.renlefen.app.station.widget

import android.content.Context
import android.widget.TextView
import com.renlefen.R
import com.renlefen.app.widget.CrossfadeRoundedImageView
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import kotterknife.bindView

class CurrentlyPlayingView(context: Context)
    : LayoutInflatingFrameLayout(context, null, 0, R.layout.view_station_currently_playing)
{
    val titleTextView by bindView<TextView>(R.id.station_song_title)

    val artistTextView by bindView<TextView>(R.id.station_song_artist)

    val currentSongImage by bindView<CrossfadeRoundedImageView>(R.id.station_current_song_image)
}
