/*
 * Plays one radio stream at a time through a single MediaPlayer, driven by the play, pause, stop
 * and shutdown actions that reach onStartCommand. Each status change goes out as a local
 * broadcast. While playing, a background thread reads the stream's ICY metadata and posts new
 * titles to the main thread, which broadcasts them only if that reader is still current. Losing
 * the connection while buffering or playing, a player error, or a failed open all stop playback
 * and broadcast a network error.
 */
package com.renlefen.radio

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.PreferenceStore
import com.renlefen.app.RadioApplication
import com.renlefen.domain.Song
import com.renlefen.network.AlbumArtBinder
import com.renlefen.network.NetworkMonitor
import java.io.DataInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject

/**
 * Plays the stream that RadioController sends and reports status, the now-playing song and
 * network errors by local broadcast.
 */
class PlaybackService : Service(), NetworkMonitor.Listener {

    /**
     * NONE is the state before any command and after shutdown. STOPPED follows stop or a network
     * error, and stop leaves the notification in place.
     */
    enum class Status {
        NONE, STOPPED, BUFFERING, PLAYING, PAUSED;

        /** Nothing is playing or about to play. */
        val isIdle: Boolean
            get() = this != BUFFERING && this != PLAYING
    }

    @Inject protected lateinit var imageLoader: AlbumArtBinder
    @Inject protected lateinit var notifier: NotificationController
    @Inject protected lateinit var storage: PreferenceStore

    /**
     * The metadata thread and the failed-open path use this to run their follow-up on the main
     * thread instead of their own.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var networkMonitor: NetworkMonitor
    private val mediaIntentReceiver = MediaIntentReceiver()
    private var player: MediaPlayer? = null
    private var streamUrl: Uri? = null
    private var metadataReader: MetadataReader? = null
    private var status = Status.NONE

    override fun onCreate() {
        super.onCreate()
        (application as RadioApplication).appComponent.injectPlaybackService(this)
        mediaSession = MediaSessionCompat(this, "PlaybackService")
        networkMonitor = NetworkMonitor(this, this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "ACTION_PLAY" -> play(intent.data)
            "ACTION_PAUSE" -> pause()
            "ACTION_STOP" -> stop()
            "ACTION_SHUTDOWN" -> shutdown()
        }
        // A killed service is not restarted. A null or unknown action falls through the when and
        // does nothing.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        releasePlayer()
        mediaIntentReceiver.unregister(this)
        networkMonitor.setListening(false)
        mediaSession.release()
        super.onDestroy()
    }

    override fun onConnectivityChanged(hasConnection: Boolean) {
        // Only a lost connection matters, and only while buffering or playing; paused or stopped
        // playback is left alone.
        if (!hasConnection && !status.isIdle) onNetworkError()
    }

    private fun play(uri: Uri?) {
        val paused = player
        // Without a stream the last one resumes: in place when paused, else from the start.
        if (uri == null && paused != null && status == Status.PAUSED) {
            // Resuming the existing player skips buffering and goes straight to PLAYING.
            // startPlaying then opens a new metadata reader, because pause closed the old one.
            paused.start()
            startPlaying()
            return
        }
        // Without a new uri the last stream is reopened, and with neither nothing happens. For
        // example, ACTION_PLAY with no data after stop replays streamUrl, since stop releases the
        // player but keeps the url.
        val url = uri ?: streamUrl ?: return
        // Any current player and reader are released before the new one is built, so two streams
        // never play at once.
        releasePlayer()
        streamUrl = url
        updateStatus(Status.BUFFERING)
        notifier.startForeground(this, mediaSession.sessionToken)
        networkMonitor.setListening(true)
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            // prepareAsync returns at once. The player starts, and the status moves from BUFFERING
            // to PLAYING, only in this callback.
            setOnPreparedListener { it.start(); startPlaying() }
            setOnErrorListener { _, what, extra ->
                Log.e("PlaybackService", "Stream error $what/$extra")
                onNetworkError()
                // Returning true marks the error as handled, so MediaPlayer does not go on to its
                // completion listener.
                true
            }
            try {
                setDataSource(this@PlaybackService, url)
                prepareAsync()
            } catch (e: Exception) {
                Log.e("PlaybackService", "Couldn't open $url", e)
                // This is posted rather than called directly because the player field is assigned
                // only after this apply block ends. A direct stop would release nothing, and the
                // broken player would then be stored.
                handler.post { onNetworkError() }
            }
        }
    }

    private fun startPlaying() {
        updateStatus(Status.PLAYING)
        mediaIntentReceiver.register(this)
        // Only one reader exists at a time. It reads streamUrl, which play sets before any path
        // reaches here.
        if (metadataReader == null) metadataReader = MetadataReader(streamUrl.toString()).also { it.start() }
    }

    private fun pause() {
        val current = player ?: return
        // A pause while buffering is ignored, so the player still starts once it is prepared.
        if (status != Status.PLAYING) return
        current.pause()
        stopMetadata()
        mediaIntentReceiver.unregister(this)
        updateStatus(Status.PAUSED)
    }

    private fun stop() {
        releasePlayer()
        mediaIntentReceiver.unregister(this)
        networkMonitor.setListening(false)
        // false keeps the notification up. shutdown then removes it with stopForeground(true).
        stopForeground(false)
        updateStatus(Status.STOPPED)
    }

    private fun shutdown() {
        stop()
        stopForeground(true)
        updateStatus(Status.NONE)
        stopSelf()
    }

    private fun onNetworkError() {
        stop()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_NOTIFY_NETWORK_ERROR"))
    }

    private fun releasePlayer() {
        stopMetadata()
        player?.release()
        player = null
    }

    private fun stopMetadata() {
        metadataReader?.close()
        metadataReader = null
    }

    private fun updateStatus(newStatus: Status) {
        status = newStatus
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("ACTION_UPDATE_STATUS").putExtra("EXTRA_STATUS", newStatus))
    }

    private fun onStreamTitle(reader: MetadataReader, streamTitle: String) {
        // A title posted by a reader that has since been closed or replaced is dropped, and so is
        // one that arrives when not PLAYING. The identity check is needed because close cannot
        // withdraw a title that is already posted.
        if (reader !== metadataReader || status != Status.PLAYING) return
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("ACTION_UPDATE_NOW_PLAYING_SONG").putExtra("EXTRA_NOW_PLAYING_SONG", Song(streamTitle))
        )
    }

    /**
     * Reads the stream's ICY metadata (Icy-MetaData: 1) and hands on each new StreamTitle.
     */
    private inner class MetadataReader(private val url: String) : Thread("icy-metadata") {
        @Volatile private var connection: HttpURLConnection? = null
        @Volatile private var closed = false

        override fun run() {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                connection = conn
                conn.setRequestProperty("Icy-MetaData", "1")
                // icy-metaint is the number of audio bytes between metadata blocks. Without it the
                // server interleaves no metadata, so the thread ends.
                val metaInt = conn.getHeaderFieldInt("icy-metaint", 0)
                if (metaInt <= 0) return
                val input = DataInputStream(conn.inputStream)
                val audio = ByteArray(metaInt)
                var lastTitle: String? = null
                while (!closed) {
                    input.readFully(audio)
                    // The length byte counts 16-byte units. A byte of 2 means 32 metadata bytes
                    // follow, and 0 gives an empty block that holds no title.
                    val metadata = ByteArray(input.readUnsignedByte() * 16)
                    input.readFully(metadata)
                    // Blocks without a StreamTitle are skipped, and a title equal to the previous
                    // one is not posted again.
                    val title = parseStreamTitle(String(metadata, Charsets.UTF_8)) ?: continue
                    if (title != lastTitle) {
                        lastTitle = title
                        handler.post { onStreamTitle(this, title) }
                    }
                }
            } catch (e: IOException) {
                // After close, an IOException is the expected way out, so only an unexpected end
                // is logged.
                if (!closed) Log.w("PlaybackService", "Stream metadata ended", e)
            } finally {
                connection?.disconnect()
            }
        }

        fun close() {
            closed = true
            // Interrupting does not unblock a socket read, so the connection is also disconnected.
            // That runs on its own thread because close is called from the main thread.
            interrupt()
            Thread { connection?.disconnect() }.start()
        }
    }

    companion object {
        /**
         * Takes the text between StreamTitle=' and the first following "';". For example,
         * "StreamTitle='A - B';StreamUrl='';" gives "A - B". Returns null when no such field is
         * present.
         */
        fun parseStreamTitle(metadata: String): String? =
            Regex("StreamTitle='(.*?)';").find(metadata)?.groupValues?.get(1)
    }
}
