/*
 * Keeps a single media-style notification in step with RadioController. A listener registered at
 * construction reacts to song, station, status and network-error events by rebuilding the whole
 * notification and reposting it under id 42. Album art arrives asynchronously from AlbumArtBinder
 * and the station logo from BitmapLoader; both callbacks store the bitmap in a field and repost,
 * so each build reads the latest state. The hosting service must call startForeground to attach
 * the media session token and promote the same notification id to the foreground. A network error
 * is shown for five seconds through a delayed Handler message.
 */
package com.renlefen.radio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import app.common.BitmapLoader
import com.renlefen.R
import com.renlefen.app.MainTabBarActivity
import com.renlefen.domain.Song
import com.renlefen.domain.station.Station
import com.renlefen.network.AlbumArtBinder
import java.util.Locale

/**
 * Publishes a media-style notification mirroring [RadioController] state.
 */
class NotificationController(
        private val context: Context,
        private val playbackManager: RadioController,
        private val albumArtBinder: AlbumArtBinder
) {
    /**
     * Null until startForeground runs, so notifications posted before that carry no media session
     * link.
     */
    private var sessionToken: MediaSessionCompat.Token? = null
    /**
     * Latest bitmap delivered by AlbumArtBinder; it takes priority over the station logo as the
     * large icon.
     */
    private var artwork: Bitmap? = null
    /**
     * True from onNetworkError until the delayed message or the next status change clears it; only
     * the STOPPED branch reads it.
     */
    private var networkError: Boolean = false
    /**
     * Logo of the station that was current at construction; reset to null when the station
     * changes.
     */
    private var logoBitmap: Bitmap? = null

    // Clears the network error shown in the notification once the delayed message arrives
    private val handler: Handler = Handler(Handler.Callback {
        // Only what=0 messages are ever sent to this handler, so any message means the error
        // display has run its course.
        networkError = false
        postNotification()
        true
    })

    /**
     * Builds a fresh notification from the current fields and RadioController state on every call,
     * so each post fully replaces the previous content.
     */
    private fun buildNotification(): Notification {
        // Large icon fallback chain: loaded album art, else the station logo, else the launcher
        // icon, decoded again on each build.
        val artworkBitmap = artwork ?: logoBitmap ?: defaultArtwork()
        val builder = NotificationCompat.Builder(context, getChannelId())
        builder.setSmallIcon(R.drawable.ic_notification)
        
        builder.setLargeIcon(artworkBitmap)

        // Tapping the notification opens the main screen
        builder.setContentIntent(PendingIntent.getActivity(context, 45, MainTabBarActivity.createIntent(context, true), 0))

        // Dismissing the notification shuts the playback service down
        builder.setDeleteIntent(PendingIntent.getService(context, 54, RadioController.shutdownIntent(context), 0))

        // --- Turn into a Media style notification ---
        val mediaStyle = MediaStyle()

        // Link the notification to the media session
        mediaStyle.setMediaSession(sessionToken)

        // setShowActionsInCompactView takes indices into the actions in the order they are added,
        // so in PLAYING index 0 is pause and 1 is stop.
        when (playbackManager.status) {
            PlaybackService.Status.PLAYING -> {
                applySongInfo(builder)
                builder.addAction(buildPauseAction())
                builder.addAction(buildStopAction())
                mediaStyle.setShowActionsInCompactView(0, 1)
            }

            PlaybackService.Status.BUFFERING -> {
                // While buffering no song is shown yet; the station name and a preparing message
                // fill in instead.
                builder.setContentTitle(playbackManager.station?.name)
                builder.setContentText(context.getString(R.string.notification_preparing))
                builder.addAction(buildStopAction())
                mediaStyle.setShowActionsInCompactView(0)
            }

            PlaybackService.Status.PAUSED -> {
                applySongInfo(builder)
                builder.addAction(buildPlayAction())
                builder.addAction(buildStopAction())
                mediaStyle.setShowActionsInCompactView(0, 1)
            }

            PlaybackService.Status.STOPPED -> {
                // The warning icon replaces whichever large icon was set above, for as long as
                // networkError stays true.
                if (networkError) {
                    val errorIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_warning)
                    builder.setLargeIcon(errorIcon)
                    builder.setContentText(context.getString(R.string.notification_error_streaming))
                }
                builder.setContentTitle(playbackManager.station?.name)
                builder.addAction(buildPlayAction())
                mediaStyle.setShowActionsInCompactView(0)
            }

            else -> {
            }
        }

        // For NONE or any other unlisted status the notification keeps only its icons and intents,
        // with no title or actions.
        builder.setStyle(mediaStyle)
        return builder.build()
    }

    /**
     * When no song is known, the title and text stay unset and only the station sub text is
     * applied; the same builder is returned for chaining.
     */
    private fun applySongInfo(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        val song = playbackManager.song
        song?.run {
            // Artist in capitals as the title, song title as the text
            builder.setContentTitle(artist?.uppercase(Locale.getDefault()))
            builder.setContentText(title)
        }
        // Station name as sub text
        builder.setSubText(playbackManager.station?.name)
        return builder
    }

    private fun buildAction(icon: Int, title: Int, intent: Intent): NotificationCompat.Action {
        // All actions share request code 0 and flags 0; they remain distinct PendingIntents
        // because their intents differ in action.
        val pIntent = PendingIntent.getService(context, 0, intent, 0)
        return NotificationCompat.Action.Builder(icon, context.getString(title), pIntent).build()
    }

    private fun buildStopAction(): NotificationCompat.Action =
            buildAction(R.drawable.ic_notification_stop, R.string.notification_stop, RadioController.stopIntent(context))

    private fun buildPauseAction(): NotificationCompat.Action =
            buildAction(R.drawable.ic_notification_pause, R.string.notification_pause, RadioController.pauseIntent(context))

    private fun buildPlayAction(): NotificationCompat.Action =
            buildAction(R.drawable.ic_notification_play, R.string.notification_play, RadioController.playIntent(context, null))

    private fun getChannelId(): String {
        // Appends 42 to the package name, giving the id shared by createNotificationChannel and
        // every builder.
        return context.packageName + 42
    }

    private fun createNotificationChannel() {
        // Notification channels exist from API 26 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val name = context.getString(R.string.notification_channel_name)
        val description = context.getString(R.string.notification_channel_description)

        // Low importance: no sound and no heads-up display
        val importance = NotificationManager.IMPORTANCE_LOW
        // Creating a channel with an id that already exists updates its name and description
        // rather than adding a second channel.
        val mChannel = NotificationChannel(getChannelId(), name, importance)
        mChannel.description = description

        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(mChannel)
    }

    /** App icon, used when neither artwork nor a station logo is loaded */
    private fun defaultArtwork(): Bitmap =
            BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)

    private fun postNotification() {
        // If the service lookup yields null, the post is skipped.
        val notificationManager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Id 42 matches startForeground and the cancel for NONE, so each post replaces the
        // foreground notification in place.
        notificationManager?.notify(42, buildNotification())
    }

    /**
     * Stores the token before building so the foreground notification is linked to the media
     * session from its first post.
     */
    fun startForeground(hostService: Service, token: MediaSessionCompat.Token) {
        sessionToken = token
        hostService.startForeground(42, buildNotification())
    }

    private inner class NotificationListener : RadioController.PlaybackListener {
        override fun onSongChanged(song: Song?) {
            // Song changes while paused or stopped are ignored; art is refreshed on the next
            // PLAYING or PAUSED status instead.
            if (playbackManager.status != PlaybackService.Status.PLAYING
                    && playbackManager.status != PlaybackService.Status.BUFFERING
            ) {
                return
            }

            // Requests art for the new song; the result arrives through the listener set in init,
            // which reposts again.
            albumArtBinder.loadLarge()
            postNotification()
        }

        override fun onStationChanged(station: Station?) {
            // Drops the previous station's logo so it cannot appear next to the new station.
            logoBitmap = null
            postNotification()
        }

        override fun onStatusChanged(status: PlaybackService.Status) {
            // Any status change ends the error display at once and cancels the pending clear
            // message.
            networkError = false
            handler.removeMessages(0)

            when (status) {
                PlaybackService.Status.PLAYING, PlaybackService.Status.PAUSED -> {
                    albumArtBinder.loadLarge()
                    postNotification()
                }
                PlaybackService.Status.BUFFERING -> postNotification()
                PlaybackService.Status.STOPPED -> {
                    albumArtBinder.clear()
                    postNotification()
                }
                PlaybackService.Status.NONE -> {
                    // NONE removes the notification instead of posting one.
                    val notificationManager = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(42)
                }
                else -> {
                }
            }
        }

        override fun onNetworkError() {
            networkError = true
            postNotification()

            // Five seconds later the handler callback clears the flag and reposts; a status change
            // in between cancels this message.
            handler.sendEmptyMessageDelayed(0, 5000)
        }
    }

    init {
        // Set before the initial onStatusChanged call below, which may request art, so the loaded
        // bitmap has a receiver.
        albumArtBinder.setOnBitmapLoadedListener { bitmap ->
            artwork = bitmap
            postNotification()
        }

        val listener = NotificationListener()
        playbackManager.addListener(listener)
        // The channel is created before the first post below, since on API 26 and later a
        // notification needs an existing channel.
        createNotificationChannel()
        // Replays the current status so a notification matching any playback already in progress
        // is posted immediately.
        listener.onStatusChanged(playbackManager.status)
        
        // Load the current station's logo as fallback artwork
        playbackManager.station?.stationLogo?.also { url ->
            BitmapLoader.loadBitmap(context, url) { bitmap ->
                logoBitmap = bitmap
                // Reposts so the logo replaces the launcher icon when no album art is loaded yet.
                postNotification()
            }
        }
    }
}
