/*
 * Robolectric tests cover PlaybackService and RadioController: the order of status broadcasts, the
 * notification's text and large icon, the play, pause, stop and shutdown commands, a failing
 * stream, headphone and media-button handling, and the mini player on the main screen. setUp
 * registers a local receiver that records every status broadcast and counts network errors.
 * playStation opens a station screen, takes its controller, closes the screen, runs the started
 * service and waits for a status. command and notification use the radio and service that
 * playStation stored, so each test calls playStation first.
 */
package com.renlefen.radio

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renlefen.Host
import com.renlefen.Host.field
import com.renlefen.R
import com.renlefen.app.MainTabBarActivity
import com.renlefen.app.station.StationActivity
import com.renlefen.domain.station.CommonStation
import com.renlefen.domain.station.StationWithId
import com.renlefen.radio.PlaybackService.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled in broadcast order, so tests compare whole sequences or their tails.
     */
    private val statuses = mutableListOf<Status>()
    private var networkErrors = 0
    private lateinit var radio: RadioController
    private lateinit var service: PlaybackService

    @Before
    fun setUp() {
        Host.setUp()
        // The filter admits only the two actions. Anything that is not a network error is treated
        // as a status update, and its EXTRA_STATUS cast fails if the extra is missing.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "ACTION_NOTIFY_NETWORK_ERROR") networkErrors++
                else statuses += intent.getSerializableExtra("EXTRA_STATUS") as Status
            }
        }, IntentFilter("ACTION_UPDATE_STATUS").apply { addAction("ACTION_NOTIFY_NETWORK_ERROR") })
    }

    /** Opens the station screen, which plays the station when nothing plays, then closes it. */
    private fun playStation(id: String, until: Status = Status.PLAYING) {
        val activity = Robolectric.buildActivity(StationActivity::class.java, StationActivity.createIntent(app, StationWithId(id))).setup().get()
        radio = activity.field("radioController")
        Host.idleUntil { radio.station != null }
        // The screen is closed once the station is known, so playback goes on without it.
        activity.finish()
        // runServices must return the service, since the notification checks read it through its
        // shadow.
        service = Host.runServices()!!
        Host.idleUntil { radio.status == until }
    }

    private fun command(intent: Intent, until: Status) {
        app.startService(intent)
        Host.runServices()
        // A timeout is rethrown as an AssertionError naming the awaited status and every status
        // received so far.
        runCatching { Host.idleUntil { radio.status == until } }.onFailure { throw AssertionError("waiting for $until: $statuses", it) }
    }

    /** The playback notification as last posted. */
    private fun notification(): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(42) ?: shadowOf(service).lastForegroundNotification

    /**
     * Takes the centre pixel of the large icon. The result is null when there is no icon or it is
     * not a bitmap.
     */
    private fun largeIconColour(notification: Notification): Int? =
        (notification.getLargeIcon()?.loadDrawable(app) as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun playingReportsStatusSongAndNotification() {
        playStation("blue-note-fm")
        // Exactly three broadcasts, in order: STOPPED, then BUFFERING, then PLAYING.
        assertEquals(listOf(Status.STOPPED, Status.BUFFERING, Status.PLAYING), statuses)
        assertEquals("Blue Note FM", shadowOf(service).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TITLE))
        // the song that the station's stream is sending now
        Host.idleUntil { radio.song?.let { "${it.artist} - ${it.title}" } == Host.stub.currentSong("blue-note-fm") }
        val song = radio.song!!
        assertEquals("Blue Note FM", notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT))
        // Once a song is known, the station name moves to the sub text, and the title shows the
        // artist in upper case.
        assertEquals(song.artist!!.uppercase(), notification().extras.getCharSequence(Notification.EXTRA_TITLE))
    }

    @Test
    fun notificationShowsTheSongArtworkOverLogoAndAppIcon() {
        playStation("blue-note-fm")
        val logo = BitmapFactory.decodeStream(URL(radio.station!!.stationLogo).openStream())
        val appIcon = BitmapFactory.decodeResource(app.resources, R.mipmap.ic_launcher)
        // Samples a logo corner pixel and the app icon's centre pixel. The test passes once the
        // icon's centre differs from both, which is taken as song artwork being shown.
        val others = setOf(logo.getPixel(0, 0), appIcon.getPixel(appIcon.width / 2, appIcon.height / 2))
        Host.idleUntil(20_000) { largeIconColour(notification()).let { it != null && it !in others } }
    }

    @Test
    fun pauseResumeStopAndShutdown() {
        playStation("rock-garage")
        command(RadioController.pauseIntent(app), Status.PAUSED)
        command(RadioController.playIntent(app, null), Status.PLAYING)
        command(RadioController.stopIntent(app), Status.STOPPED)
        command(RadioController.shutdownIntent(app), Status.NONE)
        // Shutdown must follow STOPPED with NONE, stop the service by itself and remove the
        // notification.
        assertEquals(listOf(Status.STOPPED, Status.NONE), statuses.takeLast(2))
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(42))
    }

    @Test
    fun failingStreamGivesNetworkErrorAndStops() {
        // With no media info provided for any source, the stream is expected to fail, so
        // playStation waits for STOPPED instead of PLAYING.
        ShadowMediaPlayer.setMediaInfoProvider { null }
        playStation("indie-waves", until = Status.STOPPED)
        Host.idleUntil { networkErrors == 1 }
        // Buffering starts and then falls back to STOPPED. The notification shows the streaming
        // error text.
        assertEquals(listOf(Status.STOPPED, Status.BUFFERING, Status.STOPPED), statuses)
        assertEquals(app.getString(R.string.notification_error_streaming), notification().extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
    }

    @Test
    fun unpluggedHeadphonesPauseAndMediaButtonsPlay() {
        playStation("baroque-hall")
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // The services are run on each check, since the broadcast leads to a command that only
        // runs when they are processed.
        Host.idleUntil { Host.runServices(); radio.status == Status.PAUSED }
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)))
        Host.idleUntil { Host.runServices(); radio.status == Status.PLAYING }
    }

    @Test
    fun miniPlayerFollowsTheSongStopsAndOpensTheStation() {
        // The main screen exists before playback starts, so its mini player receives the updates
        // that follow.
        val controller = Robolectric.buildActivity(MainTabBarActivity::class.java).setup()
        val main = controller.get()
        playStation("late-night-jazz")
        val container = main.findViewById<View>(R.id.main_activity_mini_player)
        val title = main.findViewById<TextView>(R.id.mini_player_song_title)
        val artist = main.findViewById<TextView>(R.id.mini_player_song_artist)
        Host.idleUntil { radio.song != null && title.text == radio.song!!.title && artist.text == radio.song!!.artist }
        assertTrue(container.isShown)
        Host.clearStarted()
        container.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(StationActivity::class.java.name, opened.component!!.className)
        assertEquals("late-night-jazz", (opened.getSerializableExtra("EXTRA_STATION") as CommonStation).identifier)
        // Stopping leaves the station name as the title and an empty artist.
        main.findViewById<View>(R.id.mini_player_playback_button).performClick()
        Host.runServices()
        Host.idleUntil { radio.status == Status.STOPPED && title.text == "Late Night Jazz" && artist.text.isEmpty() }
        // a recreated screen's mini player replaces the old one's listener
        val listeners = radio.field<Collection<*>>("listeners")
        // The listener count is recorded before recreating, and it must not grow afterwards.
        val before = listeners.size
        controller.recreate()
        assertEquals(before, listeners.size)
    }
}
