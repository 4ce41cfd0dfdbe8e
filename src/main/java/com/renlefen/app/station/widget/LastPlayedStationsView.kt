/*
 * Inflates the last-played stations layout and exposes its RecyclerView, looked up by id on first
 * access, for callers to fill.
 */
package com.renlefen.app.station.widget

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.renlefen.R
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import kotterknife.bindView

class LastPlayedStationsView(context: Context)
    : LayoutInflatingFrameLayout(context, null, 0, R.layout.view_station_last_played)
{
    val stationsList by bindView<RecyclerView>(R.id.station_last_played_list)
}
