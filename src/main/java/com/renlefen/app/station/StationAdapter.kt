/*
 * Binds a list of stations to RecyclerView rows that show the name, logo and, where the layout has
 * one, the genres. Tapping a row opens StationActivity for that station. The row layout comes from
 * the constructor and defaults to the horizontal item. Assigning a new list reports every old row
 * as removed and every new row as inserted.
 */
package com.renlefen.app.station

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.loadImage
import com.renlefen.R
import com.renlefen.app.station.widget.StationItemView
import com.renlefen.domain.station.CommonStation

internal class StationAdapter(
    private val layoutResId: Int = R.layout.view_station_horizontal_item
) : RecyclerView.Adapter<StationAdapter.StationViewHolder>() {

    /**
     * Null counts as an empty list, so getItemCount returns 0.
     */
    var stations: List<CommonStation>? = null
        set(stations) {
            // notify the range of the old list, then the range of the new one
            field?.let { notifyItemRangeRemoved(0, it.size) }
            // For example, an old list of 5 and a new list of 3 reports rows 0 to 4 removed and
            // rows 0 to 2 inserted.
            notifyItemRangeInserted(0, stations?.size ?: 0)
            field = stations
        }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): StationViewHolder {
        return StationViewHolder(StationItemView(group.context, layoutResId))
    }

    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        stations?.let { stations ->
            (holder.itemView as? StationItemView)?.let { view ->
                val context = view.context
                val station = stations[position]
                view.stationTextView.text = station.name
                // A station without a logo passes an empty string to loadImage.
                view.stationImage.loadImage(station.stationLogo ?: "")
                // Skipped when the row layout has no genres text view.
                view.genresTextView?.text = station.genresAsJoinedString
                // A new listener is made on each bind and holds the station for this position, so
                // a recycled row opens the station it currently shows.
                view.setOnClickListener(StationClickListener(context, station))
            }
        }
    }

    override fun getItemCount() = stations?.size ?: 0

    internal inner class StationViewHolder(itemView: StationItemView) : RecyclerView.ViewHolder(itemView)

    private class StationClickListener internal constructor(
        private val context: Context,
        private val station: CommonStation
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            context.startActivity(StationActivity.createIntent(context, station))
        }
    }
}
