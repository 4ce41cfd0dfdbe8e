/*
 * Inflates the station list layout and exposes its title, the container that receives station item
 * views, and the see-all link; both click callbacks stay null until a caller sets them.
 */
package com.renlefen.app.home.blocks

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.renlefen.R
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import com.renlefen.domain.station.StationSearchResult
import kotterknife.bindView

class StationsListView(context : Context) : LayoutInflatingFrameLayout(context, null, 0, R.layout.view_home_stations_list) {
    val titleTextView : TextView by bindView(R.id.home_stations_list_title)
    val stationListContainer : ViewGroup by bindView(R.id.home_stations_list_container)
    val seeAll : TextView by bindView(R.id.home_stations_list_see_all)

    var onSeeAllClick : (() -> Unit)? = null
    var onStationClick : ((StationSearchResult) -> Unit)? = null
}
