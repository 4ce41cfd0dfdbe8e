/*
 * Robolectric tests drive MainTabBarActivity through tab switching, the back-to-exit dialog, the
 * consent screen, the home blocks, banner auto-scroll, retry after a failed home load and routing
 * of app links. Each test builds the screen through startMain, lets work finish with
 * Host.idleUntil, and checks which activities were launched through nextStarted or awaitStarted.
 * Both helpers take intents from the application's started-activity queue, so each intent can be
 * read only once. Host.clearStarted is called first wherever a test must see only the intents
 * caused by later clicks.
 */
package com.renlefen.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.renlefen.Host
import com.renlefen.R
import com.renlefen.app.common.CommonListActivity
import com.renlefen.app.genres.GenresFragment
import com.renlefen.app.genres.SubgenresActivity
import com.renlefen.app.home.GDPRComplianceActivity
import com.renlefen.app.home.HomeFragment
import com.renlefen.app.home.blocks.StationsBlockView
import com.renlefen.app.station.StationActivity
import com.renlefen.app.station.StationAdapter
import com.renlefen.app.storage.FavoritesStorage
import com.renlefen.app.storage.RecentsStorage
import com.renlefen.domain.Genre
import com.renlefen.domain.station.CommonStation
import com.renlefen.domain.station.StationWithId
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
import stubs.StationServiceStub
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A getter rather than a stored value, so every access reads the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.setUp()

    /**
     * The default intent opens the plain main screen; link tests pass the intent that
     * AppLinkHandlerActivity started. setup() takes the activity up to resumed before get()
     * returns it.
     */
    private fun startMain(intent: Intent = MainTabBarActivity.createIntent(app)) =
        Robolectric.buildActivity(MainTabBarActivity::class.java, intent).setup().get()

    /**
     * Returns the first queued intent that is not for GDPRComplianceActivity, or null when the
     * queue runs out. Skipped consent intents are consumed, so callers see the screen a click
     * opened even when consent was also requested.
     */
    private fun nextStarted(): Intent? {
        var intent = shadowOf(app).nextStartedActivity
        while (intent != null && intent.component?.className == GDPRComplianceActivity::class.java.name) intent = shadowOf(app).nextStartedActivity
        return intent
    }

    private fun awaitStarted(): Intent {
        var intent: Intent? = null
        // The lambda keeps the latest nextStarted result, so the intent!! below depends on its
        // last evaluation having found one.
        Host.idleUntil { intent = nextStarted(); intent != null }
        return intent!!
    }

    /**
     * The home container counts as loaded only after it holds more than one child. A single child,
     * such as the recents block at index 0, is not enough.
     */
    private fun homeLoaded(main: MainTabBarActivity) =
        Host.idleUntil { main.findViewById<ViewGroup>(R.id.home_content_container).childCount > 1 }

    /**
     * single throws when no fragment or more than one visible fragment sits in the content
     * container, so this also asserts that exactly one tab shows.
     */
    private fun shownFragment(main: MainTabBarActivity) =
        main.supportFragmentManager.fragments.single { it.isVisible && it.id == R.id.main_activity_content_container }

    /**
     * Fails with a cast or null error when no dialog has been shown yet.
     */
    private fun dialogButton(which: Int) = (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(which)

    @Test
    fun tabsSwitchAndBackReturnsHomeThenAsksToExit() {
        val main = startMain()
        assertTrue(shownFragment(main) is HomeFragment)
        assertEquals(View.VISIBLE, main.supportActionBar!!.customView.findViewById<View>(R.id.action_bar_image).visibility)
        main.findViewById<BottomNavigationView>(R.id.main_activity_bottom_navigation).selectedItemId = R.id.navigation_tab_genres
        Host.idleUntil { shownFragment(main) is GenresFragment }
        assertEquals("Browse", main.supportActionBar!!.customView.findViewById<TextView>(R.id.action_bar_title).text)
        main.onBackPressed()
        Host.idleUntil { shownFragment(main) is HomeFragment }
        // No dialog may appear for the first back press, which only switches tabs.
        assertNull(ShadowAlertDialog.getLatestDialog())
        main.onBackPressed()
        dialogButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Either outcome counts as leaving the app: finishing the activity or moving its task to
        // the back.
        Host.idleUntil { main.isFinishing || shadowOf(main).isTaskMovedToBack }
    }

    @Test
    fun consentIsAskedOnlyUntilAgreed() {
        startMain()
        val gdpr = Host.startNext(GDPRComplianceActivity::class.java).get()
        assertTrue(gdpr.findViewById<TextView>(R.id.gdpr_text_content).text.contains("Tap Agree"))
        gdpr.findViewById<View>(R.id.gdpr_agree_button).performClick()
        assertTrue(gdpr.isFinishing)
        startMain()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun homeShowsBannersBlocksAndListsThatOpenTheirScreens() {
        // The favorites hold world-beat, and the recents hold city-talk, then world-beat. These
        // two lists feed the combined block checked at the end of this test.
        val favorites = FavoritesStorage(app, Gson())
        favorites.toggle(StationWithId("world-beat"))
        RecentsStorage(app, Gson()).apply { add(StationWithId("city-talk")); add(StationWithId("world-beat")) }
        val main = startMain()
        homeLoaded(main)
        // Counts the banner adapter's pages, not the page views that exist at the moment.
        assertEquals(5, main.findViewById<ViewPager>(R.id.home_banner_container).adapter!!.count)
        val texts = Host.visibleTexts(main)
        assertTrue(texts.containsAll(listOf("Recents and favorites", "Genres", "jazz", "Editor's picks", "Blue Note FM", "Popular", "Talk")))
        // the genre block shows its first four of five genres
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_genre_block_genre_4).visibility)
        // Popular has 5 stations with 3 to show: "see all"; Talk has 1: none.
        assertEquals(1, texts.count { it == "See all" })
        // Drops intents queued during start-up, so the next reads see only the clicks below.
        Host.clearStarted()
        main.findViewById<View>(R.id.home_genre_block_genre_1).findViewById<View>(R.id.genre_button).performClick()
        assertEquals(1, (nextStarted()!!.getSerializableExtra("EXTRA_GENRE") as Genre).identifier)
        Host.findText(main, "See all").performClick()
        val list = nextStarted()!!
        assertEquals(CommonListActivity::class.java.name, list.component!!.className)
        assertEquals("Popular", list.getStringExtra("TITLE"))
        // The list screen gets every Popular station, five of them, not just the three the block
        // shows.
        assertEquals(5, (list.getSerializableExtra("EXTRA_STATIONS") as List<*>).size)
        Host.click(Host.findText(main, "Indie Waves"))
        assertEquals("indie-waves", (nextStarted()!!.getSerializableExtra("EXTRA_STATION") as CommonStation).identifier)
        // favorites first, then the recents that are not favorites
        val recents = main.findViewById<ViewGroup>(R.id.home_content_container).getChildAt(0) as StationsBlockView
        assertTrue(recents.isShown)
        // Worked case: favorites [world-beat] come first, then the recents [city-talk, world-beat]
        // without world-beat, which gives world-beat, city-talk.
        assertEquals(listOf("world-beat", "city-talk"), (recents.stationsList.adapter as StationAdapter).stations!!.map { it.identifier })
    }

    @Test
    fun bannersKeepThreePagesAndAutoScrollOneAtATime() {
        // Keeps the controller so the test can pause and resume the activity later.
        val controller = Robolectric.buildActivity(MainTabBarActivity::class.java, MainTabBarActivity.createIntent(app)).setup()
        val main = controller.get()
        homeLoaded(main)
        val pager = main.findViewById<ViewPager>(R.id.home_banner_container)
        // Each banner page is selected without animation, and at most three page views may exist
        // at every position.
        for (page in 0..4) {
            pager.setCurrentItem(page, false)
            assertTrue(pager.childCount <= 3)
        }
        // resumed while another tab shows, then shown again: one timer must stay
        val navigation = main.findViewById<BottomNavigationView>(R.id.main_activity_bottom_navigation)
        navigation.selectedItemId = R.id.navigation_tab_genres
        // Pausing and resuming while Genres shows, then showing Home again, gives two chances to
        // start the timer. The assertions below require that only one runs.
        controller.pause().resume()
        navigation.selectedItemId = R.id.navigation_tab_home
        pager.setCurrentItem(2, false)
        // Waits, with 8_000 given as the limit, for the first automatic move away from page 2. The
        // sleep and idle then give a second timer time to fire, so reaching page 3 and no further
        // shows a single step.
        Host.idleUntil(8_000) { pager.currentItem != 2 }
        Thread.sleep(500)
        Host.idle()
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun failedHomeLoadOffersRetryThatLoadsAgain() {
        // Binding port 0 takes a free port, and use closes it at once, so nothing listens there
        // until the stub starts.
        val port = ServerSocket(0).use { it.localPort }
        // Set before startMain, so the first home load already goes to the closed port and fails.
        System.setProperty("radio.station.url", "http://127.0.0.1:$port/v2/")
        val main = startMain()
        Host.idleUntil { ShadowAlertDialog.getLatestDialog() != null }
        // The stub starts only after the error dialog shows, so the retry is the first request
        // that can succeed.
        val stub = StationServiceStub.start(port)
        try {
            dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
            homeLoaded(main)
        } finally {
            // Stops the stub even when the retry or homeLoaded fails, so the port is not left
            // bound for later tests.
            stub.stop()
        }
    }

    /**
     * The handler must finish at once. Each link that it routes leaves the main screen intent
     * queued for the caller to pass to startMain.
     */
    private fun openLink(link: String): AppLinkHandlerActivity {
        val handler = Robolectric.buildActivity(AppLinkHandlerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        assertTrue(handler.isFinishing)
        return handler
    }

    @Test
    fun appLinksOpenTheirScreens() {
        openLink("renlefen://station/rock-garage")
        // The main screen is started with the intent the handler produced. It then opens the
        // station itself, which the next read picks up.
        startMain(nextStarted()!!)
        val station = nextStarted()!!
        assertEquals(StationActivity::class.java.name, station.component!!.className)
        assertEquals("rock-garage", (station.getSerializableExtra("EXTRA_STATION") as CommonStation).identifier)

        openLink("renlefen://genres/2")
        startMain(nextStarted()!!)
        // The subgenre screen needs idling before it starts, so this waits instead of reading the
        // queue once.
        val genre = awaitStarted()
        assertEquals(SubgenresActivity::class.java.name, genre.component!!.className)
        assertEquals("rock", (genre.getSerializableExtra("EXTRA_GENRE") as Genre).name)

        openLink("renlefen://genres/999")
        val unknown = startMain(nextStarted()!!)
        // Waits for the genres list to fill, so the check that nothing started comes after
        // loading.
        Host.idleUntil { unknown.findViewById<RecyclerView>(R.id.genres_recycler_view).adapter!!.itemCount > 0 }
        assertNull(nextStarted())

        openLink("renlefen://account")
        val account = startMain(nextStarted()!!)
        Host.idleUntil { account.supportActionBar!!.customView.findViewById<TextView>(R.id.action_bar_title).text == "Account" }

        // A web link makes the handler finish without starting anything, not even the main screen.
        openLink("https://radio.example/station/rock-garage")
        assertNull(nextStarted())
    }
}
