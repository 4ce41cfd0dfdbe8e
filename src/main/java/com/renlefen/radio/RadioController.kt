/*
 * Mirrors the playback service's state in memory and sends it commands. Status, song and
 * network-error events arrive as local broadcasts to a receiver registered at construction; each
 * one updates the song or status fields, or passes the error on, and is fanned out to the
 * registered PlaybackListeners. Commands go the other way as explicit intents started on
 * PlaybackService, built by the companion object so the notification can reuse them.
 */
package com.renlefen.radio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.HashCodeComparator
import app.common.PreferenceStore
import com.renlefen.domain.Song
import com.renlefen.domain.station.Station
import com.renlefen.domain.station.StreamURLQuality
import java.util.concurrent.ConcurrentSkipListSet

/**
 * Tracks the playback service's state from its local broadcasts and sends it commands.
 */
class RadioController(
        private val context: Context,
        private val settings: PreferenceStore
) {
    // Setting a different station stops playback and notifies the listeners
    var station: Station? = null
        set(station) {
            // Reassigning an equal station does nothing; null is stored without stopping playback
            // or notifying listeners.
            if (station == field) return
            field = station
            station?.let { nonNullStation ->
                stop()
                listeners.forEach { it.onStationChanged(nonNullStation) }
            }
        }
    /**
     * Ordering and duplicate detection come from HashCodeComparator; the concurrent set lets
     * listeners be added or removed while an event is being delivered.
     */
    private val listeners = ConcurrentSkipListSet<PlaybackListener>(HashCodeComparator())
    var song: Song? = null
        private set
    var status: PlaybackService.Status = PlaybackService.Status.NONE
        private set

    interface PlaybackListener {
        fun onSongChanged(song: Song?)
        fun onStationChanged(station: Station?)
        fun onStatusChanged(status: PlaybackService.Status)
        fun onNetworkError()
    }

    private inner class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_UPDATE_NOW_PLAYING_SONG" -> {
                    val nowPlayingSong = intent.getSerializableExtra("EXTRA_NOW_PLAYING_SONG") as Song
                    updateSong(nowPlayingSong)
                }
                "ACTION_NOTIFY_NETWORK_ERROR" -> listeners.forEach { it.onNetworkError() }
                "ACTION_UPDATE_STATUS" -> updateStatus(intent.getSerializableExtra("EXTRA_STATUS") as PlaybackService.Status)
            }
        }
    }

    private fun updateSong(newSong: Song) {
        // Repeated broadcasts of an equal song are dropped, so listeners hear of each song change
        // once.
        if (newSong == song) return
        song = newSong
        listeners.forEach { it.onSongChanged(newSong) }
    }

    private fun updateStatus(newStatus: PlaybackService.Status) {
        // Unlike songs, every status broadcast is forwarded, even when it repeats the current
        // status.
        this.status = newStatus
        listeners.forEach { it.onStatusChanged(newStatus) }
    }

    fun addListener(listener: PlaybackListener) {
        this.listeners.add(listener)
    }

    fun removeListener(listener: PlaybackListener) {
        this.listeners.remove(listener)
    }

    fun play() {
        val nonNullStation = this.station ?: return
        // Optimized streaming counts as on when the preference was never saved.
        val optimized = settings.load("optimized_streaming", Boolean::class.java, true)!!

        var highQuality = nonNullStation.streamUrls.firstOrNull { it.quality == StreamURLQuality.HIGH }
        var lowQuality = nonNullStation.streamUrls.firstOrNull { it.quality == StreamURLQuality.LOW }

        // Example: optimized on with both LOW and HIGH URLs plays LOW; optimized off, or no LOW
        // URL, plays the first HIGH URL.
        val targetUrl = if (lowQuality != null && optimized) {
            lowQuality.url
        } else {
            highQuality?.url ?: ""
        }

        // Any Throwable from startService is swallowed here and in pause and stop, so a rejected
        // command is dropped without notice.
        try {
            context.startService(playIntent(context, Uri.parse(targetUrl), nonNullStation.name))
        } catch (_: Throwable) {
        }
    }

    fun pause() {
        try {
            context.startService(pauseIntent(context))
        } catch (_: Throwable) {
        }
    }

    fun stop() {
        try {
            context.startService(stopIntent(context))
        } catch (_: Throwable) {
        }
    }

    companion object INTENTS {
        /**
         * The stream URI travels as the intent data and the name extra is added only when given;
         * the notification's play action passes neither.
         */
        fun playIntent(context: Context, uri: Uri?, name: String? = null): Intent {
            return Intent("ACTION_PLAY", uri, context, PlaybackService::class.java).apply {
                name?.let { putExtra("EXTRA_STREAM_NAME", it) }
            }
        }

        fun stopIntent(context: Context): Intent {
            return Intent("ACTION_STOP", null, context, PlaybackService::class.java)
        }

        fun pauseIntent(context: Context): Intent {
            return Intent("ACTION_PAUSE", null, context, PlaybackService::class.java)
        }

        fun shutdownIntent(context: Context): Intent {
            return Intent("ACTION_SHUTDOWN", null, context, PlaybackService::class.java)
        }
    }

    init {
        // Listens only on the in-process local broadcast bus, for the three actions StatusReceiver
        // handles.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            StatusReceiver(), IntentFilter().apply {
                addAction("ACTION_UPDATE_STATUS")
                addAction("ACTION_UPDATE_NOW_PLAYING_SONG")
                addAction("ACTION_NOTIFY_NETWORK_ERROR")
            }
        )
    }
}
