/*
 * Searches stations by a title passed in the intent and shows the matches in the inherited list.
 * onCreate reads the title and calls performSearch, which logs an analytics event, shows the
 * progress bar and queues the request. The callback sends success to showResults and failure to
 * showSearchError. Both hide the progress bar, and the error dialog's retry runs performSearch
 * again with the same text.
 */
package com.renlefen.app.station

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.common.DialogHelper
import app.injection.ActivityComponent
import app.ui.view.setVisible
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlefen.R
import com.renlefen.app.common.CommonListActivity
import com.renlefen.domain.request.StationTitleSearchRequest
import com.renlefen.domain.station.StationSearchResult
import com.renlefen.network.HttpError
import com.renlefen.network.WeakCallback
import com.renlefen.network.service.StationHttpService
import javax.inject.Inject

class StationFetchListActivity : CommonListActivity() {

    companion object {
        fun createIntent(context: Context, title: String) =
            Intent(context, StationFetchListActivity::class.java).apply {
                // This key must match the one read back in onCreate.
                putExtra("TITLE", title)
            }
    }

    @Inject protected lateinit var stationHttpService: StationHttpService
    @Inject protected lateinit var alertUtils: DialogHelper

    private lateinit var searchText: String

    override fun inject(component: ActivityComponent) {
        component.injectStationFetchList(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra makes the search run with an empty string.
        searchText = intent.getStringExtra("TITLE") ?: ""
        performSearch()
    }

    private fun performSearch() {
        // Each attempt, retries included, logs its own SEARCH event.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, Bundle().apply {
            putString(FirebaseAnalytics.Param.SEARCH_TERM, searchText)
        })
        progressBar.setVisible(true)
        // The call returns at once; the outcome arrives later through SearchResultCallback.
        stationHttpService.searchForStations(StationTitleSearchRequest(searchText))
            .enqueue(SearchResultCallback(this))
    }

    private fun showResults(results: List<StationSearchResult>) {
        progressBar.setVisible(false)
        // Assigning the list makes the adapter report all old rows removed and all new rows
        // inserted.
        adapter.stations = results
    }

    private fun showSearchError(error: HttpError) {
        progressBar.setVisible(false)
        // The dialog shows the same generic networking message for any HttpError, since the error
        // itself is not read.
        alertUtils.showRetryDialog(this,
            getString(R.string.error_generic_networking),
            null) { performSearch() }
    }

    /**
     * The activity goes to the WeakCallback constructor and comes back as a parameter to each
     * handler; this class keeps no field of its own.
     */
    private class SearchResultCallback(activity: StationFetchListActivity) :
        WeakCallback<StationFetchListActivity, List<StationSearchResult>>(activity) {
        override fun onRequestFailed(activity: StationFetchListActivity, error: HttpError) {
            activity.showSearchError(error)
        }

        override fun onRequestSucceeded(activity: StationFetchListActivity, results: List<StationSearchResult>) {
            activity.showResults(results)
        }
    }
}
