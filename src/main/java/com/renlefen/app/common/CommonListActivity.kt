/*
 * Shows stations passed in the starting intent under a title from the same intent. newIntent packs
 * the list and the title, and onCreate reads both back after super.onCreate. It then hands the
 * list to a StationAdapter in a vertical LinearLayoutManager.
 */
package com.renlefen.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.injection.ActivityComponent
import com.renlefen.R
import com.renlefen.app.BaseActivity
import com.renlefen.app.station.StationAdapter
import com.renlefen.domain.station.CommonStation
import kotterknife.bindView
import java.util.ArrayList

/**
 * A titled list of stations; a row opens the station.
 */
open class CommonListActivity : BaseActivity() {

    companion object {
        private const val EXTRA_STATIONS = "EXTRA_STATIONS"

        fun newIntent(context: Context, stations: List<CommonStation>, title: String?): Intent =
            Intent(context, CommonListActivity::class.java).apply {
                // The list is copied into an ArrayList because putExtra needs a Serializable, and
                // an arbitrary List is not one.
                putExtra(EXTRA_STATIONS, ArrayList(stations))
                // The "TITLE" key is spelled out here and again in onCreate, so the two must
                // match.
                putExtra("TITLE", title)
            }
    }

    override val layoutId = R.layout.activity_common_list

    private val recyclerView by bindView<RecyclerView>(R.id.common_list_recycler_view)
    protected val progressBar by bindView<ProgressBar>(R.id.common_list_progress_bar)
    internal val adapter = StationAdapter(R.layout.view_station_vertical_item)

    override fun inject(component: ActivityComponent) = component.injectCommonList(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarTitle(intent.getStringExtra("TITLE"))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A missing extra yields null. The cast does not check element types, so a list of
        // something else would fail only when its items are read.
        @Suppress("UNCHECKED_CAST")
        adapter.stations = intent.getSerializableExtra(EXTRA_STATIONS) as List<CommonStation>?
    }
}
