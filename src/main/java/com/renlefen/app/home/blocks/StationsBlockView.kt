/*
 * Inflates the curated stations block and exposes its title and horizontal station list as views
 * found lazily by id; it keeps no state of its own.
 */
package com.renlefen.app.home.blocks

import android.content.Context
import android.widget.TextView
import com.renlefen.R
import com.renlefen.app.station.widget.StationsHorizontalRecyclerView
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import kotterknife.bindView

class StationsBlockView(context : Context) : LayoutInflatingFrameLayout(context, null, 0, R.layout.view_home_stations_blocks) {
    val titleTextView : TextView by bindView(R.id.home_curated_stations_title)
    val stationsList  : StationsHorizontalRecyclerView by bindView(R.id.home_curated_stations_list)
}
