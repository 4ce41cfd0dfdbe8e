/*
 * Fills a StationsListView from home content: sets the title, shows the see-all link only when
 * there are more stations than the display limit, and appends one vertical station item for each
 * station shown.
 */
package com.renlefen.app.home.blocks

import android.view.View
import app.ui.view.loadImage
import com.renlefen.R
import com.renlefen.app.station.widget.StationItemView
import com.renlefen.domain.HomeContent

fun bind(view: StationsListView, content: HomeContent) {
    val itemsList = content.stations ?: listOf()
    view.titleTextView.text = content.title
    // INVISIBLE keeps the link's space. For example, a limit of 3 with 5 stations shows the link,
    // a limit of 5 with 5 hides it, and a limit of 4 with 2 stations adds 2 items.
    view.seeAll.visibility = if(content.numberOfItemsToShow < itemsList.size) View.VISIBLE else View.INVISIBLE
    view.seeAll.setOnClickListener { view.onSeeAllClick?.invoke() }

    itemsList.subList(0, minOf(content.numberOfItemsToShow, itemsList.size)).forEach { station ->
        val stationItem = StationItemView(view.context, R.layout.view_station_vertical_home_content)
        stationItem.stationTextView.text = station.name
        stationItem.stationImage.loadImage(station.stationLogo ?: "")
        stationItem.genresTextView?.text = station.genresAsJoinedString
        stationItem.setOnClickListener { view.onStationClick?.invoke(station) }
        view.stationListContainer.addView(stationItem)
    }
}
