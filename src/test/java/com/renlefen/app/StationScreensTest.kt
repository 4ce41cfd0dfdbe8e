/*
 * Robolectric tests cover StationActivity (playing, favorites, history, stopping, sharing), the
 * dialogs for unknown stations and other load errors, the account tab with its streaming switch
 * and legal pages, and ShareStationActivity's targets. openStation builds the station screen from
 * a FavoriteStationEntity, and loaded waits until the screen's private radioController, read
 * through Host.field, has a station and the logo shows. started and playedUrl consume the
 * started-activity and started-service queues until they reach the wanted action. Play commands
 * from RadioController are started as service intents, which Host.runServices is called to handle.
 */
package com.renlefen.app

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.renlefen.Host
import com.renlefen.Host.field
import com.renlefen.R
import com.renlefen.app.station.ShareStationActivity
import com.renlefen.app.station.StationActivity
import com.renlefen.app.storage.FavoritesStorage
import com.renlefen.app.storage.RecentsStorage
import com.renlefen.app.storage.entity.FavoriteStationEntity
import com.renlefen.domain.station.StationWithId
import com.renlefen.radio.PlaybackService.Status
import com.renlefen.radio.RadioController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StationScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.setUp()

    /**
     * The name given here is shown before anything loads, so the first test can check it before
     * loaded.
     */
    private fun openStation(id: String, name: String = "") =
        Robolectric.buildActivity(StationActivity::class.java, StationActivity.createIntent(app, FavoriteStationEntity(id, name, "", null))).setup().get()

    /** Loaded (and, since nothing played, playing) with its logo shown. */
    private fun loaded(station: StationActivity) = Host.idleUntil {
        // Both conditions must hold: the controller has a station, and the logo drawable is set.
        station.field<RadioController>("radioController").station != null && station.findViewById<ImageView>(R.id.station_icon).drawable != null
    }

    /**
     * Drops every queued intent before the first with the given action and consumes that one too.
     * Returns null when none is left.
     */
    private fun started(action: String): Intent? {
        var intent = shadowOf(app).nextStartedActivity
        while (intent != null && intent.action != action) intent = shadowOf(app).nextStartedActivity
        return intent
    }

    /** The stream URL of the last play command the app sent. */
    private fun playedUrl(): String {
        // Returns the earliest ACTION_PLAY still queued, consuming it and all service intents
        // before it. Successive calls therefore see successive play commands.
        var intent = shadowOf(app).nextStartedService
        while (intent.action != "ACTION_PLAY") intent = shadowOf(app).nextStartedService
        return intent.data.toString()
    }

    /**
     * Compares the resource the button's drawable was created from, which tells the favorite and
     * not-favorite icons apart.
     */
    private fun favoriteIcon(station: StationActivity) =
        shadowOf(station.findViewById<ImageButton>(R.id.station_favorite_button).drawable).createdFromResId

    @Test
    fun stationPlaysWhenIdleTogglesFavoriteShowsHistoryAndShares() {
        val station = openStation("rock-garage", "Rock Garage")
        assertEquals("Rock Garage", station.findViewById<TextView>(R.id.station_name).text)
        loaded(station)
        val radio = station.field<RadioController>("radioController")
        // Playback starts only after the queued service command is run, and the station then
        // appears in the recents.
        Host.runServices()
        Host.idleUntil { radio.status == Status.PLAYING }
        assertEquals(listOf("rock-garage"), RecentsStorage(app, Gson()).recents.map { it.identifier })

        // Two clicks toggle the favorite on and back off. The button icon and the stored favorites
        // must change together.
        assertEquals(R.drawable.ic_button_not_favorite, favoriteIcon(station))
        station.findViewById<View>(R.id.station_favorite_button).performClick()
        assertEquals(R.drawable.ic_button_favorite, favoriteIcon(station))
        assertEquals(listOf("rock-garage"), FavoritesStorage(app, Gson()).favorites.map { it.identifier })
        station.findViewById<View>(R.id.station_favorite_button).performClick()
        assertTrue(FavoritesStorage(app, Gson()).favorites.isEmpty())

        // a song change reloads the details, whose last-played songs fill the history page
        station.findViewById<View>(R.id.station_history_button).performClick()
        // The history button moves the pager to page index 1.
        assertEquals(1, station.findViewById<ViewPager>(R.id.station_content_pager).currentItem)
        Host.idleUntil { station.findViewById<RecyclerView>(R.id.station_last_played_list).adapter!!.itemCount > 0 }

        station.findViewById<View>(R.id.station_playback_button).performClick()
        Host.runServices()
        // The playback button sent a stop command, which takes effect only after the services run.
        Host.idleUntil { radio.status == Status.STOPPED }

        station.findViewById<View>(R.id.station_share_button).performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(ShareStationActivity::class.java.name, share.component!!.className)
    }

    @Test
    fun unknownStationAsksToRemoveItOrCloses() {
        // "gone" starts in both the favorites and the recents, and "rock-garage" is also a recent,
        // so removal can be checked for just the one station.
        FavoritesStorage(app, Gson()).toggle(StationWithId("gone"))
        RecentsStorage(app, Gson()).apply { add(StationWithId("gone")); add(StationWithId("rock-garage")) }
        openStation("gone")
        Host.idleUntil { ShadowAlertDialog.getLatestDialog() != null }
        val remove = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("Station not found", shadowOf(remove).title)
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(FavoritesStorage(app, Gson()).favorites.isEmpty())
        // Removal clears "gone" from both lists and keeps "rock-garage".
        assertEquals(listOf("rock-garage"), RecentsStorage(app, Gson()).recents.map { it.identifier })

        val declined = openStation("gone")
        // The latest dialog is still the first one until the second screen shows its own, so this
        // compares by identity.
        Host.idleUntil { ShadowAlertDialog.getLatestDialog() !== remove }
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Host.idle()
        // Declining with the neutral button closes the station screen.
        assertTrue(declined.isFinishing)
    }

    @Test
    fun otherErrorsOfferRetry() {
        // With the station service URL set to this address, the load is expected to fail with an
        // error other than not-found.
        System.setProperty("radio.station.url", "http://127.0.0.1:1/v2/")
        openStation("rock-garage")
        Host.idleUntil { ShadowAlertDialog.getLatestDialog() != null }
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
    }

    @Test
    fun accountShowsListsSavesStreamingChoiceAndOpensPages() {
        // Started without an intent, and before any station plays, so both station lists are
        // empty.
        val main = Robolectric.buildActivity(MainTabBarActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_activity_bottom_navigation).selectedItemId = R.id.navigation_tab_account
        Host.idle()
        // Empty favorites and recents keep their sections hidden.
        assertFalse(main.findViewById<View>(R.id.account_favorite_stations).isShown)
        assertFalse(main.findViewById<View>(R.id.account_recent_stations).isShown)
        val switch = main.findViewById<Switch>(R.id.account_optimized_streaming_switch)
        // Worked case: the switch starts checked, and the first click unchecks it. The stream then
        // uses /high. The second click checks it again, and the next play uses /low.
        assertTrue(switch.isChecked)
        switch.performClick()

        val station = openStation("indie-waves")
        loaded(station)
        assertTrue(playedUrl().endsWith("/stream/indie-waves/high"))
        switch.performClick()
        // Calling play() directly sends a fresh play command that reads the changed setting.
        station.field<RadioController>("radioController").play()
        assertTrue(playedUrl().endsWith("/stream/indie-waves/low"))

        station.findViewById<View>(R.id.station_favorite_button).performClick()
        // A new main screen reads the storage again. It shows the favorite just added and the
        // recent recorded by playing.
        val account = Robolectric.buildActivity(MainTabBarActivity::class.java).setup().get()
        account.findViewById<BottomNavigationView>(R.id.main_activity_bottom_navigation).selectedItemId = R.id.navigation_tab_account
        Host.idle()
        assertTrue(account.findViewById<View>(R.id.account_favorite_stations).isShown)
        assertTrue(account.findViewById<View>(R.id.account_recent_stations).isShown)
        // Clears earlier intents, so each legal row's intent is the next one in the queue.
        Host.clearStarted()
        for ((row, page) in listOf(R.id.account_tos to "terms", R.id.account_privacy to "privacy", R.id.account_dmca to "dmca")) {
            account.findViewById<View>(row).performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.data.toString().endsWith("/legal/$page"))
        }
    }

    @Test
    fun shareSendsTheStationEverywhere() {
        val station = openStation("rock-garage")
        loaded(station)
        val radio = station.field<RadioController>("radioController")
        station.findViewById<View>(R.id.station_share_button).performClick()
        // The share screen is built from the intent the share button queued.
        val share = Robolectric.buildActivity(ShareStationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Rock Garage", share.findViewById<TextView>(R.id.share_station_station_name).text)
        assertTrue(share.findViewById<ImageView>(R.id.share_station_station_name_station_icon).drawable != null)
        val url = "https://radio.example/station/rock-garage"

        share.findViewById<View>(R.id.share_station_copy_link).performClick()
        // The copied text puts the station name and link on one line, separated by a comma.
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertEquals("Listening to Rock Garage, $url", clip)
        assertEquals("Link copied to the clipboard", ShadowToast.getTextOfLatestToast())

        share.findViewById<View>(R.id.share_station_facebook).performClick()
        assertEquals("com.facebook.katana", started(Intent.ACTION_SEND)!!.`package`)
        share.findViewById<View>(R.id.share_station_messenger).performClick()
        val messenger = started(Intent.ACTION_SEND)!!
        assertEquals("com.facebook.orca", messenger.`package`)
        // This target puts the name and link on separate lines.
        assertEquals("Listening to Rock Garage\n$url", messenger.getStringExtra(Intent.EXTRA_TEXT))

        share.findViewById<View>(R.id.share_station_instagram).performClick()
        // While no activity resolves the story action, the click starts nothing.
        assertNull(started("com.instagram.share.ADD_TO_STORY"))
        val story = ComponentName("com.instagram.android", "com.instagram.Story")
        shadowOf(app.packageManager).addActivityIfNotPresent(story)
        // Registers an activity whose filter matches the story action, the default category and a
        // JPEG type. The same click then starts it with the station link.
        shadowOf(app.packageManager).addIntentFilterForActivity(story, IntentFilter("com.instagram.share.ADD_TO_STORY").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("image/jpeg")
        })
        share.findViewById<View>(R.id.share_station_instagram).performClick()
        assertEquals(url, started("com.instagram.share.ADD_TO_STORY")!!.getStringExtra("content_url"))

        share.findViewById<View>(R.id.share_station_more).performClick()
        // The chooser wraps the real intent, which carries a JPEG served by the app's file
        // provider.
        val more = started(Intent.ACTION_CHOOSER)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", more.type)
        val image = more.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.renlefen.file_provider", image.authority)
        // The shared file lives under images/ in the cache directory and must not be empty.
        assertTrue(File(app.cacheDir, "images/" + image.lastPathSegment).length() > 0)

        // with a song playing, the share text names it
        Host.runServices()
        Host.idleUntil { radio.song != null }
        share.findViewById<View>(R.id.share_station_twitter).performClick()
        val tweet = started(Intent.ACTION_SEND)!!
        // Once a song plays, a third line gives artist and title from the controller, and the
        // image is attached as well.
        assertEquals("Listening to Rock Garage, $url\n${radio.song!!.artist} - ${radio.song!!.title}", tweet.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(tweet.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
    }
}
