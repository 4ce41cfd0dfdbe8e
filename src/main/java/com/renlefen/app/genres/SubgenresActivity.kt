/*
 * Shows one genre's details as featured stations, top stations and a list of subgenres, each
 * section filled only when it has entries. onCreate reads the Genre from the intent and calls
 * loadGenreInfo, and GenreInfoCallback passes the result to showGenreInfo. When all three sections
 * are empty, showGenreInfo falls back to searchStations, and SearchCallback hands the matches to
 * showStations, which swaps the sectioned container for one vertical list. A failure of either
 * request goes to showError, whose retry dialog restarts from loadGenreInfo.
 */
package com.renlefen.app.genres

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.DialogHelper
import app.injection.ActivityComponent
import app.ui.view.setVisible
import app.ui.view.tintProgressBar
import com.renlefen.R
import com.renlefen.app.BaseActivity
import com.renlefen.app.genres.widget.SubgenreListItemView
import com.renlefen.app.station.StationAdapter
import com.renlefen.app.station.widget.StationsHorizontalRecyclerView
import com.renlefen.domain.Genre
import com.renlefen.domain.GenreInfo
import com.renlefen.domain.request.StationGenreSearchRequest
import com.renlefen.domain.station.StationSearchResult
import com.renlefen.network.HttpError
import com.renlefen.network.WeakCallback
import com.renlefen.network.service.StationHttpService
import javax.inject.Inject
import kotterknife.bindView

class SubgenresActivity : BaseActivity() {

    companion object {
        private const val EXTRA_GENRE = "EXTRA_GENRE"

        /**
         * Used both by GenresFragment and by the subgenre rows in this activity. The genre must
         * round-trip as an extra, since onCreate reads it back with getSerializableExtra.
         */
        fun createIntent(context: Context, genre: Genre): Intent {
            val intent = Intent(context, SubgenresActivity::class.java)
            intent.putExtra(EXTRA_GENRE, genre)
            return intent
        }
    }

    @Inject protected lateinit var stationHttpService: StationHttpService
    @Inject protected lateinit var alertUtils: DialogHelper

    private val subgenresContainer by bindView<ViewGroup>(R.id.subgenres_container)
    private val subgenresTopStationsTitle by bindView<TextView>(R.id.subgenres_top_stations_title)
    private val subgenresTopStations by bindView<StationsHorizontalRecyclerView>(R.id.subgenres_top_stations)
    private val subgenresFeaturedStationsTitle by bindView<TextView>(R.id.subgenres_featured_stations_title)
    private val subgenresFeaturedStations by bindView<StationsHorizontalRecyclerView>(R.id.subgenres_featured_stations)
    private val subgenresListTitle by bindView<TextView>(R.id.subgenres_list_title)
    private val subgenresList by bindView<ViewGroup>(R.id.subgenres_list)
    private val stationsList by bindView<RecyclerView>(R.id.subgenres_stations_list)

    private val progressBar by bindView<ProgressBar>(R.id.subgenres_progress_bar)
    override val layoutId = R.layout.activity_subgenres_list

    private lateinit var genre: Genre

    override fun inject(component: ActivityComponent) = component.injectSubgenres(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing, so this activity has to be started through
        // createIntent.
        genre = intent.getSerializableExtra(EXTRA_GENRE) as Genre

        progressBar.tintProgressBar(R.color.selected)
        stationsList.layoutManager = LinearLayoutManager(this)

        // capitalize uppercases only the first character, so "rock music" becomes "Rock music"; a
        // null name gives a null title.
        setActionBarTitle(genre.name?.capitalize())
        loadGenreInfo()
    }

    private fun loadGenreInfo() {
        progressBar.setVisible(true)
        stationHttpService
            .fetchGenreInfo(genre.identifier)
            .enqueue(GenreInfoCallback(this))
    }

    /**
     * Filters the search by this single genre identifier; it is reached only when the genre info
     * had nothing to show.
     */
    private fun searchStations() {
        stationHttpService
            .searchForStations(StationGenreSearchRequest(listOf(genre.identifier)))
            .enqueue(SearchCallback(this))
    }

    private fun showError(error: HttpError) {
        progressBar.setVisible(false)
        val message = getString(R.string.error_generic_networking)
        // Retry always restarts at loadGenreInfo, even after a failed station search, and that
        // path can lead back to the search.
        alertUtils.showRetryDialog(this, message, null) { loadGenreInfo() }
    }

    private fun showGenreInfo(info: GenreInfo) {
        if (!info.featuredStations.isNullOrEmpty()) {
            subgenresFeaturedStationsTitle.setVisible(true)
            subgenresFeaturedStations.setVisible(true)
            subgenresFeaturedStationsTitle.text = getString(R.string.subgenres_featured_stations_title, info.name)
            subgenresFeaturedStations.adapter = StationAdapter().apply {
                stations = info.featuredStations
            }
        }
        if (!info.topStations.isNullOrEmpty()) {
            subgenresTopStationsTitle.setVisible(true)
            subgenresTopStations.setVisible(true)
            subgenresTopStationsTitle.text = getString(R.string.subgenres_top_stations_title, info.name)
            subgenresTopStations.adapter = StationAdapter().apply {
                stations = info.topStations
            }
        }
        // The forEach below relies on subGenres being smart-cast to non-null after this check.
        if (!info.subGenres.isNullOrEmpty()) {
            subgenresListTitle.setVisible(true)
            subgenresList.setVisible(true)
            subgenresListTitle.text = getString(R.string.subgenres_list_title, info.name)
            // Inside this loop genre is the subgenre, not the activity's field, so each row opens
            // a new SubgenresActivity for that subgenre.
            info.subGenres.forEach { genre ->
                subgenresList.addView(SubgenreListItemView(this).apply {
                    subgenreTextView.text = genre.name
                    setOnClickListener { startActivity(createIntent(this@SubgenresActivity, genre)) }
                })
            }
        }
        // The progress bar stays visible on the fallback path; showStations or showError hides it
        // later.
        if (info.featuredStations.isNullOrEmpty() && info.topStations.isNullOrEmpty() && info.subGenres.isNullOrEmpty()) {
            searchStations()
        } else {
            progressBar.setVisible(false)
        }
    }

    /**
     * Hides the whole sectioned container rather than single sections, then shows the vertical
     * list using StationAdapter with the vertical item layout; an empty result shows an empty
     * list.
     */
    private fun showStations(stations: List<StationSearchResult>) {
        subgenresContainer.setVisible(false)
        progressBar.setVisible(false)

        stationsList.setVisible(true)
        stationsList.adapter = StationAdapter(R.layout.view_station_vertical_item).apply {
            this.stations = stations
        }
    }

    /**
     * Routes the genre-info response: success to showGenreInfo, failure to showError.
     */
    private class GenreInfoCallback(activity: SubgenresActivity) : WeakCallback<SubgenresActivity, GenreInfo>(activity) {
        override fun onRequestSucceeded(activity: SubgenresActivity, data: GenreInfo) = activity.showGenreInfo(data)
        override fun onRequestFailed(activity: SubgenresActivity, httpError: HttpError) = activity.showError(httpError)
    }

    private class SearchCallback(activity: SubgenresActivity) : WeakCallback<SubgenresActivity, List<StationSearchResult>>(activity) {
        override fun onRequestSucceeded(activity: SubgenresActivity, data: List<StationSearchResult>) = activity.showStations(data)
        override fun onRequestFailed(activity: SubgenresActivity, httpError: HttpError) = activity.showError(httpError)
    }

}
