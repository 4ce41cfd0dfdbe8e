/*
 * Drives the browse and search screens end to end under Robolectric against the stub station
 * service that Host sets up. mainOnTab opens the main screen on one tab and drops the activities
 * started while doing so. started then runs the main looper until an activity of the given type is
 * requested and returns its intent, and open builds that activity. Each test follows clicks from
 * screen to screen this way.
 */
package com.renlefen.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.renlefen.Host
import com.renlefen.R
import com.renlefen.app.common.CommonListActivity
import com.renlefen.app.genres.SubgenresActivity
import com.renlefen.app.genres.widget.GenreListItemView
import com.renlefen.app.station.StationActivity
import com.renlefen.app.station.StationFetchListActivity
import com.renlefen.app.storage.SearchHistoryStorage
import com.renlefen.app.storage.entity.FavoriteStationEntity
import com.renlefen.domain.station.CommonStation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class BrowseAndSearchTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.setUp()

    private fun mainOnTab(tab: Int): MainTabBarActivity {
        val main = Robolectric.buildActivity(MainTabBarActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_activity_bottom_navigation).selectedItemId = tab
        Host.idle()
        // The starts made while building the main screen are forgotten, so started only sees
        // starts that the test triggers.
        Host.clearStarted()
        return main
    }

    private fun started(type: Class<*>): Intent {
        var intent: Intent? = null
        // Each pass takes the next started activity and drops it if it has another type, so
        // requests queued before the wanted one are used up.
        Host.idleUntil { intent = shadowOf(app).nextStartedActivity; intent?.component?.className == type.name }
        return intent!!
    }

    private fun <A : android.app.Activity> open(type: Class<A>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()

    @Test
    fun genresOpenSubgenresAndAnEmptyGenreFallsBackToGenreSearch() {
        val main = mainOnTab(R.id.navigation_tab_genres)
        val grid = main.findViewById<RecyclerView>(R.id.genres_recycler_view)
        // Waits until the genre list has the four tiles that this test expects from the stub, laid
        // out two per row.
        Host.idleUntil { grid.adapter!!.itemCount == 4 }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // a tile's button covers it and takes its clicks
        generateSequence(Host.findText(main, "jazz") as View) { it.parent as? View }.first { it is GenreListItemView }
            .findViewById<View>(R.id.genre_button).performClick()
        val jazz = open(SubgenresActivity::class.java, started(SubgenresActivity::class.java))
        Host.idleUntil { !jazz.findViewById<View>(R.id.subgenres_progress_bar).isShown }
        val texts = Host.visibleTexts(jazz)
        assertTrue(texts.containsAll(listOf("Jazz", "Featured jazz stations", "Blue Note FM", "Top jazz stations", "Late Night Jazz", "jazz subgenres", "smooth jazz", "bebop")))
        // A genre with subgenres shows its sections and hides the plain station list.
        assertFalse(jazz.findViewById<View>(R.id.subgenres_stations_list).isShown)

        Host.click(Host.findText(jazz, "bebop"))
        val bebop = open(SubgenresActivity::class.java, started(SubgenresActivity::class.java))
        val stations = bebop.findViewById<RecyclerView>(R.id.subgenres_stations_list)
        // bebop has no subgenres, so its screen shows a station list for the genre and hides the
        // subgenre container.
        Host.idleUntil { stations.isShown && stations.adapter!!.itemCount == 1 }
        assertFalse(bebop.findViewById<View>(R.id.subgenres_container).isShown)
        assertTrue(Host.visibleTexts(bebop).contains("Bebop Corner"))
    }

    @Test
    fun searchStoresHistoryListsResultsAndClears() {
        val main = mainOnTab(R.id.navigation_tab_search)
        // The IME search action starts the search, with the typed text as the title.
        main.findViewById<EditText>(R.id.search_edit_text).apply { setText("jazz"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val search = started(StationFetchListActivity::class.java)
        assertEquals("jazz", search.getStringExtra("TITLE"))
        val results = open(StationFetchListActivity::class.java, search)
        Host.idleUntil { Host.visibleTexts(results).contains("Late Night Jazz") }
        assertEquals(1, results.findViewById<RecyclerView>(R.id.common_list_recycler_view).adapter!!.itemCount)

        // A new main screen reads the stored history, so the earlier search appears as an entry
        // that can be clicked.
        val again = mainOnTab(R.id.navigation_tab_search)
        Host.click(Host.findText(again, "jazz"))
        assertEquals("jazz", started(StationFetchListActivity::class.java).getStringExtra("TITLE"))
        // Clear empties both the shown list and the stored history.
        Host.findText(again, "Clear").performClick()
        assertFalse(Host.visibleTexts(again).contains("jazz"))
        assertTrue(SearchHistoryStorage(app, Gson()).history.isEmpty())
    }

    @Test
    fun historyKeepsOneEntryPerExactNameAcrossInstances() {
        // Entries are unique by exact name: the repeated Jazz is kept once, while lowercase jazz
        // is a separate entry.
        SearchHistoryStorage(app, Gson()).apply { add("Jazz"); add("Jazz"); add("jazz") }
        assertEquals(listOf("Jazz", "jazz"), SearchHistoryStorage(app, Gson()).history.map { it.name })
    }

    @Test
    fun failedSearchOffersRetryThatSearchesAgain() {
        // A free port is picked and then released, so the first search hits a closed port and
        // fails. A stub started on that port afterwards lets the retry succeed.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("radio.station.url", "http://127.0.0.1:$port/v2/")
        val results = open(StationFetchListActivity::class.java, StationFetchListActivity.createIntent(app, "rock"))
        Host.idleUntil { ShadowAlertDialog.getLatestDialog() != null }
        val stub = StationServiceStub.start(port)
        try {
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Host.idleUntil { Host.visibleTexts(results).contains("Rock Garage") }
        } finally {
            stub.stop()
        }
    }

    @Test
    fun commonListShowsItsTitleAndOpensAStation() {
        val favorite = FavoriteStationEntity("rock-garage", "Rock Garage", "rock", null)
        // The title passed to newIntent ends up in the custom action bar view.
        val list = open(CommonListActivity::class.java, CommonListActivity.newIntent(app, listOf(favorite), "Favorite stations"))
        assertEquals("Favorite stations", list.supportActionBar!!.customView.findViewById<TextView>(R.id.action_bar_title).text)
        Host.click(Host.findText(list, "Rock Garage"))
        val station = started(StationActivity::class.java)
        // Clicking a row starts StationActivity with the station itself as a serializable extra.
        assertEquals("rock-garage", (station.getSerializableExtra("EXTRA_STATION") as CommonStation).identifier)
    }
}
