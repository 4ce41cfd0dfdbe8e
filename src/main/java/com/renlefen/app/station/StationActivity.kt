/*
 * Shows one radio station's screen. It reads a summary station from the launch intent, fetches the
 * full details over HTTP, and keeps the play button, the current song's title and artist, and the
 * album art in step with the shared RadioController. Fetch results come back through
 * StationFetchCallback to onStationLoaded or onFetchError. A successful load stores
 * stationDetails, starts playback only when the controller is idle, and fills the list of last
 * played songs. The playback listener is registered in onCreate and removed in onDestroy; it
 * ignores events for other stations and reloads the details one second after each song change
 * while playing or buffering.
 */
package com.renlefen.app.station

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotterknife.bindView
import com.renlefen.R
import com.renlefen.app.BaseActivity
import com.renlefen.app.common.widget.ListRowView
import com.renlefen.app.station.widget.CurrentlyPlayingView
import com.renlefen.app.station.widget.LastPlayedStationsView
import com.renlefen.app.storage.FavoritesStorage
import com.renlefen.app.storage.RecentsStorage
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import com.renlefen.app.widget.PlaybackButton
import com.renlefen.domain.CommonListItem
import com.renlefen.domain.Song
import com.renlefen.domain.station.CommonStation
import com.renlefen.domain.station.Station
import com.renlefen.network.AlbumArtBinder
import com.renlefen.network.HttpError
import com.renlefen.network.WeakCallback
import com.renlefen.network.service.StationHttpService
import com.renlefen.radio.PlaybackService.Status
import com.renlefen.radio.RadioController
import javax.inject.Inject
import app.injection.ActivityComponent
import app.common.DialogHelper
import app.ui.view.animateText
import app.ui.view.loadImage
import app.ui.view.setVisible
import app.ui.view.tintProgressBar
import androidx.core.graphics.drawable.toBitmap
import app.delegate.emptyActivityProperty

class StationActivity : BaseActivity() {

    override val layoutId = R.layout.activity_station

    override fun inject(component: ActivityComponent) {
        component.injectStationActivity(this)
    }

    @Inject protected lateinit var stationHttpService: StationHttpService
    @Inject protected lateinit var radioController: RadioController
    @Inject protected lateinit var alertUtils: DialogHelper
    @Inject protected lateinit var imageLoader: AlbumArtBinder
    @Inject protected lateinit var favoritesStorage: FavoritesStorage
    @Inject protected lateinit var recentsStorage: RecentsStorage

    /**
     * Summary station from the intent, assigned first in onCreate because the favourite, recents
     * and station-comparison checks called right after all read it.
     */
    private lateinit var station: CommonStation

    private val progressView: ViewGroup by bindView(R.id.station_progress_view)
    private val progressBar: ProgressBar by bindView(R.id.station_progress_bar)
    private val stationIconImage: ImageView by bindView(R.id.station_icon)
    private val stationNameTextView: TextView by bindView(R.id.station_name)
    private val historyButton: ImageButton by bindView(R.id.station_history_button)
    private val shareButton: ImageButton by bindView(R.id.station_share_button)
    private val favoriteButton: ImageButton by bindView(R.id.station_favorite_button)
    private val contentPager: ViewPager by bindView(R.id.station_content_pager)
    /**
     * Built lazily from the pager's context; this same single instance is handed to the pager
     * whenever page 0 is instantiated.
     */
    private val currentSongView by lazy { CurrentlyPlayingView(contentPager.context) }
    private val stationsListView by lazy { LastPlayedStationsView(contentPager.context) }
    private val playbackButton: PlaybackButton by bindView(R.id.station_playback_button)
    private val stationsAdapter = StationsAdapter()

    /**
     * Full station from the last successful fetch, null until one succeeds; sharing and the play
     * button's station assignment read it.
     */
    private var stationDetails: Station? by emptyActivityProperty(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cast without a check; createIntent below stores the extra under this same key.
        station = intent.getSerializableExtra("EXTRA_STATION") as CommonStation

        progressBar.tintProgressBar(R.color.selected)
        bindStationInfo(station)

        // Each bitmap the loader delivers is crossfaded into the current-song image,
        // centre-cropped.
        imageLoader.callback = { bitmap ->
            currentSongView.currentSongImage.crossfadeTo(bitmap, ImageView.ScaleType.CENTER_CROP)
        }

        bindListeners()
        radioController.addListener(playbackListener)
        // Replaying the controller's current station, status and song right after registering
        // brings the views up to date without waiting for the next event.
        playbackListener.onStationChanged(radioController.station)
        playbackListener.onStatusChanged(radioController.status)
        playbackListener.onSongChanged(radioController.song)

        // The pager always has two pages: 0 is the current song and 1 is the played-songs list,
        // which showRecentsPage selects.
        contentPager.adapter = with(ContentPagerAdapter()) {
            notifyDataSetChanged()
            return@with this
        }
        stationsListView.stationsList.adapter = stationsAdapter
        stationsListView.stationsList.layoutManager = LinearLayoutManager(this)

        // No fetch is started here when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            loadStation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        radioController.removeListener(playbackListener)
    }

    override fun onResume() {
        super.onResume()
        // The icon is re-read from storage on every resume rather than kept from an earlier check.
        updateFavoriteIcon()
    }

    private fun bindListeners() {
        updateFavoriteIcon()
        // Toggling uses the summary station, so it works before the details fetch has finished;
        // the icon is then re-read from storage.
        favoriteButton.setOnClickListener {
            favoritesStorage.toggle(station)
            updateFavoriteIcon()
        }
        shareButton.setOnClickListener {
            shareStation()
        }
        historyButton.setOnClickListener {
            showRecentsPage()
        }
        playbackButton.setListener(object : PlaybackButton.Listener {
            override fun onPlayRequested() {
                // stationDetails stays null until the fetch succeeds, so pressing play earlier
                // compares against null and assigns null to station.
                if (stationDetails != radioController.station) {
                    radioController.station = stationDetails
                }
                radioController.play()
            }

            override fun onStopRequested() {
                radioController.stop()
            }
        })
    }

    private fun bindStationInfo(station: CommonStation) {
        stationNameTextView.text = station.name
        // A station without a logo URL passes an empty string to loadImage.
        stationIconImage.loadImage(station.stationLogo ?: "")
    }

    private fun loadStation() {
        // The spinner shows only while no details are loaded; the reloads that song changes
        // trigger run without it.
        if (stationDetails == null) {
            progressView.setVisible(true)
        }
        stationHttpService.fetchStation(station.identifier).enqueue(StationFetchCallback(this))
    }

    private fun onFetchError(error: HttpError) {
        progressView.setVisible(false)
        // A not-found error offers to remove this station from favourites and recents, and
        // cancelling closes the screen. Any other error offers a retry that runs loadStation
        // again.
        if (error.isNotFound()) {
            alertUtils.showRemoveDialog(this,
                onRemove = {
                    favoritesStorage.remove(station)
                    recentsStorage.remove(station)
                },
                onCancel = { finish() }
            )
        } else {
            val errorMessage = getString(R.string.error_generic_networking)
            alertUtils.showRetryDialog(this, errorMessage, null) { loadStation() }
        }
    }

    private fun onStationLoaded(station: Station) {
        progressView.setVisible(false)
        stationDetails = station
        // Rebinding with the full Station refreshes the name and logo shown from the summary.
        bindStationInfo(station)
        // start playing the loaded station only when nothing else is playing
        if (radioController.status.isIdle) {
            radioController.station = station
            radioController.play()
            // The station is added to recents only when this screen started the playback.
            recentsStorage.add(station)
        }
        // lastPlayedSongs may be null, and then the adapter reports zero rows.
        stationsAdapter.setItems(station.lastPlayedSongs)
    }

    private fun shareStation() {
        // Sharing does nothing until the details are loaded; the logo currently shown is converted
        // to a bitmap for the share screen.
        stationDetails?.let { station ->
            val drawable = stationIconImage.drawable
            val intent = ShareStationActivity.createIntent(this, station, drawable.toBitmap())
            startActivity(intent)
        }
    }

    private fun showRecentsPage() {
        contentPager.currentItem = 1
    }

    private fun updateFavoriteIcon() {
        val favoriteIcon = if (favoritesStorage.contains(station)) {
            R.drawable.ic_button_favorite
        } else {
            R.drawable.ic_button_not_favorite
        }
        favoriteButton.setImageResource(favoriteIcon)
    }

    private inner class ContentPagerAdapter : PagerAdapter() {
        /**
         * Each page object is the view itself, so a plain equality check matches them.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getCount() = 2

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Every position other than 0 maps to the list view.
            val pagerView: LayoutInflatingFrameLayout = when (position) {
                0 -> currentSongView
                else -> stationsListView
            }
            container.addView(pagerView)
            return pagerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
    }

    inner class StationsAdapter : RecyclerView.Adapter<StationsAdapter.StationRowHolder>() {

        private var items: List<CommonListItem>? = null

        override fun onBindViewHolder(holder: StationRowHolder, position: Int) {
            // With no items set, nothing is bound; getItemCount is 0 in that case anyway.
            items?.let { (holder.itemView as ListRowView).setItem(it[position]) }
        }

        override fun getItemCount() = items?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationRowHolder {
            val view = ListRowView(parent.context)
            return StationRowHolder(view)
        }

        /**
         * Rows leaving the screen get ListRowView.recycle; the as? cast skips any other view type.
         */
        override fun onViewRecycled(holder: StationRowHolder) {
            super.onViewRecycled(holder)
            (holder.itemView as? ListRowView)?.recycle()
        }

        fun setItems(items: List<CommonListItem>?) {
            // Replaces the whole list and redraws every row without computing a diff.
            this.items = items
            notifyDataSetChanged()
        }

        inner class StationRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }

    /**
     * Forwards the fetch outcome to the activity passed in, calling its success or failure
     * handler.
     */
    private class StationFetchCallback(activity: StationActivity)
        : WeakCallback<StationActivity, Station>(activity) {

        override fun onRequestSucceeded(activity: StationActivity, responseObj: Station) {
            activity.onStationLoaded(responseObj)
        }

        override fun onRequestFailed(activity: StationActivity, error: HttpError) {
            activity.onFetchError(error)
        }
    }

    private val playbackListener = object : RadioController.PlaybackListener {

        // Handler() binds to the looper of the thread that constructs the activity, so the delayed
        // reload runs on that thread.
        private val handler = Handler()
        private val runnable = object : Runnable {
            override fun run() {
                // The reload is skipped if the activity is finishing by the time the delay ends.
                if (!isFinishing) {
                    loadStation()
                }
            }
        }

        override fun onStationChanged(station: Station?) {
            // no-op
        }

        override fun onStatusChanged(status: Status) {

            // Events for a different station only reset the button to stopped and leave the song
            // views untouched.
            if (station != radioController.station) {
                playbackButton.setPlaybackStatus(Status.STOPPED)
                return
            }

            when (status) {
                // Non-playing states clear the art, title and artist; playing or paused only
                // cancels a pending art load.
                Status.NONE, Status.STOPPED, Status.BUFFERING -> {
                    imageLoader.clear()
                    currentSongView.titleTextView.animateText(null)
                    currentSongView.artistTextView.animateText(null)
                }
                Status.PLAYING, Status.PAUSED -> {
                    imageLoader.cancelLoad()
                }
                else -> {}
            }

            playbackButton.setPlaybackStatus(status)
        }

        override fun onSongChanged(song: Song?) {

            if (station != radioController.station) return

            // Example: the song changes at 0 ms while playing, so the pending reload is removed
            // and loadStation runs at 1000 ms; a second change at 600 ms removes that and moves it
            // to 1600 ms.
            if (radioController.status == Status.PLAYING
                || radioController.status == Status.BUFFERING) {
                imageLoader.cancelLoad()
                handler.removeCallbacks(runnable)
                // reload the station details a second after the song changes
                handler.postDelayed(runnable, 1000)
            }

            // Title and artist update even when not playing, and a null song clears both.
            currentSongView.titleTextView.animateText(song?.title)
            currentSongView.artistTextView.animateText(song?.artist)
        }

        override fun onNetworkError() {
            // A streaming error shows its dialog whichever station is playing, because this runs
            // before any station check.
            alertUtils.showStreamingError(this@StationActivity)
        }
    }

    companion object Launcher {
        /**
         * Puts the station as a serializable extra under the key that onCreate reads back.
         */
        fun createIntent(context: Context, station: CommonStation): Intent {
            val intent = Intent(context, StationActivity::class.java)
            intent.putExtra("EXTRA_STATION", station)
            return intent
        }
    }

}
