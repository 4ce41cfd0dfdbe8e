/*
 * Shows a compact now-playing bar with a station logo, song title and artist over a blurred
 * background, plus a play/stop button. The playback listener is registered in onViewCreated and
 * removed in onDestroyView, so status and song callbacks reach it only while its view exists.
 * Status changes reset the texts or cancel image loads and always update the button. Song changes
 * load the station logo, set the texts and make the parent view visible. Button taps go straight
 * to the radio controller's play and stop.
 */
package com.renlefen.app.station

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.injection.ActivityComponent
import app.ui.view.animateText
import app.ui.view.loadImage
import app.ui.view.setVisible
import com.renlefen.R
import com.renlefen.app.BaseFragment
import com.renlefen.app.widget.PlaybackButton
import com.renlefen.domain.Song
import com.renlefen.domain.station.Station
import com.renlefen.network.AlbumArtBinder
import com.renlefen.radio.PlaybackService
import com.renlefen.radio.RadioController
import com.makeramen.roundedimageview.RoundedImageView
import io.alterac.blurkit.BlurLayout
import javax.inject.Inject
import kotterknife.bindView

class MiniPlayerFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments, so the fragment carries no per-instance configuration.
         */
        fun create() = MiniPlayerFragment()
        fun describe(): String = this.toString()
    }



    override val layoutId = R.layout.fragment_mini_player

    /**
     * Fills imageLoader and radioController, which both the playback listener and the button
     * handlers read.
     */
    override fun inject(component: ActivityComponent) {
        component.injectMiniPlayerFragment(this)
    }

    @Inject protected lateinit var imageLoader: AlbumArtBinder
    @Inject protected lateinit var radioController: RadioController

    /**
     * Views are bound lazily by id, so they can only be read once the fragment's view has been
     * created.
     */
    private val blurView: BlurLayout by bindView(R.id.mini_player_blur)
    private val stationImage: RoundedImageView by bindView(R.id.mini_player_station_image)
    private val playbackButton: PlaybackButton by bindView(R.id.mini_player_playback_button)
    private val titleTextView: TextView by bindView(R.id.mini_player_song_title)
    private val artistTextView: TextView by bindView(R.id.mini_player_song_artist)

    private val playerListener = object : RadioController.PlaybackListener {
        override fun onStatusChanged(status: PlaybackService.Status) {
            // Returns early when detached or when the activity is destroyed, so a late callback
            // never touches views that are gone.
            val activity = activity ?: return
            if (activity.isDestroyed) {
                return
            }
            when (status) {
                // With no current song, the image loader is cleared, the station name stands in as
                // the title and the artist is blanked. For example, while BUFFERING the bar shows
                // the station name until onSongChanged supplies a song.
                PlaybackService.Status.NONE, PlaybackService.Status.STOPPED, PlaybackService.Status.BUFFERING -> {
                    imageLoader.clear()
                    titleTextView.animateText(radioController.station?.name)
                    artistTextView.animateText(null)
                }
                // PLAYING and PAUSED only cancel a pending load, leaving the texts set by the last
                // onSongChanged.
                PlaybackService.Status.PLAYING, PlaybackService.Status.PAUSED -> imageLoader.cancelLoad()
                else -> {
                }
            }
            // Runs for every status, including those that fall through the empty else branch.
            playbackButton.setPlaybackStatus(status)
        }

        override fun onSongChanged(song: Song?) {
            // A pending load is cancelled only while playing or buffering, before the logo load
            // below starts.
            val bufferingOrPlaying = radioController.status == (PlaybackService.Status.PLAYING) || radioController.status == (PlaybackService.Status.BUFFERING)
            if (bufferingOrPlaying) {
                imageLoader.cancelLoad()
            }
            // A missing station or logo passes an empty string to loadImage.
            val stationLogo = radioController.station?.stationLogo ?: ""
            stationImage.loadImage(stationLogo)
            artistTextView.animateText(song?.artist)
            titleTextView.animateText(song?.title)
            (view?.parent as? View)?.setVisible(true)
        }

        // Station changes and network errors leave the bar unchanged.
        override fun onStationChanged(station: Station?) {
        }

        override fun onNetworkError() {
        }
    }

    override fun onStart() {
        super.onStart()
        // Called on start and paired with pauseBlur() in onStop, which runs before super.onStop.
        blurView.startBlur()
    }

    override fun onStop() {
        blurView.pauseBlur()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the button only forwards to the controller; the button's look then follows the
        // status callbacks.
        playbackButton.setListener(object : PlaybackButton.Listener {
            override fun onPlayRequested() {
                radioController.play()
            }

            override fun onStopRequested() {
                radioController.stop()
            }
        })
        // Paired with removeListener in onDestroyView, so the listener never outlives the views it
        // writes to.
        radioController.addListener(playerListener)
    }

    override fun onDestroyView() {
        radioController.removeListener(playerListener)
        super.onDestroyView()
    }
}
