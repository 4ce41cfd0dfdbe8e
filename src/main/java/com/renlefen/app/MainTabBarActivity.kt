/*
 * Hosts the four bottom-navigation tabs and the mini player. Tab fragments live in fragmentsMap
 * keyed by menu item id; they are all added and hidden once, and selectTab shows one at a time
 * while tracking currentFragment and selectedItemId. Intents are handled in onCreate on a fresh
 * start and in onNewIntent: a show-station request opens StationActivity, otherwise a URI extra
 * picks a tab, a genre or a station. Back returns to the home tab or asks before leaving.
 */
package com.renlefen.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotterknife.bindView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renlefen.R
import com.renlefen.app.account.AccountFragment
import com.renlefen.app.genres.GenresFragment
import com.renlefen.app.home.HomeFragment
import com.renlefen.app.search.SearchFragment
import com.renlefen.app.station.MiniPlayerFragment
import com.renlefen.app.station.StationActivity
import com.renlefen.domain.station.StationWithId
import com.renlefen.radio.RadioController
import javax.inject.Inject
import app.common.DialogHelper
import app.injection.ActivityComponent
import app.delegate.activityProperty

class MainTabBarActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys: URI_TO_NAVIGATE holds a Uri, SHOW_STATION a Boolean.
         */
        private const val URI_TO_NAVIGATE: String = "URI_TO_NAVIGATE"
        private const val SHOW_STATION: String = "SHOW_STATION"

        /**
         * Creates [Intent] to be displayed [MainTabBarActivity]
         */
        fun createIntent(context: Context, showStation: Boolean = false): Intent {
            return Intent(context, MainTabBarActivity::class.java).apply {
                putExtra(SHOW_STATION, showStation)
            }
        }

        fun createUriIntent(context: Context, uri: Uri): Intent {
            // Leaves SHOW_STATION false, so the URI is handled rather than the playing station.
            return createIntent(context).apply {
                putExtra(URI_TO_NAVIGATE, uri)
            }
        }
    }

    override val layoutId: Int = R.layout.activity_main_tab_bar

    @Inject protected lateinit var radioController: RadioController

    private val navigation by bindView<BottomNavigationView>(R.id.main_activity_bottom_navigation)
    private val miniPlayerContainer by bindView<ViewGroup>(R.id.main_activity_mini_player)

    private var currentFragment: Fragment? = null

    /**
     * Insertion order fixes the order the fragments are added in; the keys double as fragment tags
     * via toString.
     */
    private val fragmentsMap: LinkedHashMap<Int, Fragment> = linkedMapOf()

    /**
     * Starts on the home tab; onCreate reads it back to choose the first tab shown.
     */
    private var selectedItemId: Int by activityProperty(this, R.id.navigation_tab_home)

    @Inject protected lateinit var alertUtils: DialogHelper

    override fun inject(component: ActivityComponent) {
        component.injectMainTabBar(this)
    }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh start every tab is created and added; on restore the fragment manager already
        // holds them.
        if (savedInstanceState == null) {
            fragmentsMap[R.id.navigation_tab_home] = HomeFragment.newInstance()
            fragmentsMap[R.id.navigation_tab_genres] = GenresFragment.newInstance()
            fragmentsMap[R.id.navigation_tab_account] = AccountFragment.create()
            fragmentsMap[R.id.navigation_tab_search] = SearchFragment.create()

            var transaction = supportFragmentManager.beginTransaction()
            for ((itemId, fragment) in fragmentsMap) {
                fragment.setUserVisibleHint(false)
                // The tag is the item id as text, so the restore branch can look the fragment up
                // again.
                transaction.add(R.id.main_activity_content_container, fragment, itemId.toString())
            }
            transaction.add(R.id.main_activity_mini_player, MiniPlayerFragment.create(), MiniPlayerFragment.describe())
            transaction.commit()
        } else {
            // These casts throw if a tab was not restored under its tag.
            fragmentsMap[R.id.navigation_tab_home] = supportFragmentManager.findFragmentByTag(R.id.navigation_tab_home.toString()) as Fragment
            fragmentsMap[R.id.navigation_tab_genres] = supportFragmentManager.findFragmentByTag(R.id.navigation_tab_genres.toString()) as Fragment
            fragmentsMap[R.id.navigation_tab_account] = supportFragmentManager.findFragmentByTag(R.id.navigation_tab_account.toString()) as Fragment
            fragmentsMap[R.id.navigation_tab_search] = supportFragmentManager.findFragmentByTag(R.id.navigation_tab_search.toString()) as Fragment
            fragmentsMap.forEach {
                it.value.setUserVisibleHint(false)
            }
        }

        // Hides every tab; selectTab below then shows one, because currentFragment is still null
        // and selectTab hides nothing.
        supportFragmentManager.beginTransaction().run {
            fragmentsMap.forEach {
                hide(it.value)
            }
            commit()
        }

        // Returning false for the current or an unknown item keeps that item from being shown as
        // selected.
        navigation.setOnNavigationItemSelectedListener { item ->
            selectTab(item.itemId)
        }

        miniPlayerContainer.setOnClickListener {
            val station = radioController.station
            if (station != null) {
                startActivity(StationActivity.Launcher.createIntent(this, station))
            }
        }

        // force is needed: selectedItemId already equals this id, so the plain check would return
        // early and show nothing.
        selectTab(selectedItemId, force = true)

        // Navigation intents are handled only on a fresh start, so a restore does not repeat the
        // navigation. As in onNewIntent, a show-station request takes priority.
        if (savedInstanceState == null && !handleShowStationIntent(intent)) {
            handleNavigationIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && !handleShowStationIntent(intent)) {
            handleNavigationIntent(intent)
        }
    }

    private fun handleNavigationIntent(intent: Intent) {
        val uri = intent.getParcelableExtra<Uri?>(URI_TO_NAVIGATE) ?: return
        // Example: a URI whose authority is genres and whose last path segment is 12 selects the
        // genres tab and genre 12; an unknown authority is ignored.
        val host = uri.authority ?: return
        when (host) {
            "account" -> selectTab(R.id.navigation_tab_account, force = true)
            "search" -> selectTab(R.id.navigation_tab_search, force = true)
            "genres" -> navigateToGenres(uri.pathSegments.lastOrNull())
            "station" -> {
                val id = uri.pathSegments.lastOrNull()
                if (id != null) {
                    val i = StationActivity.Launcher.createIntent(this, StationWithId(id))
                    startActivity(i)
                }
            }
        }
    }

    private fun handleShowStationIntent(intent: Intent): Boolean {
        val showStation = intent.getBooleanExtra(SHOW_STATION, false)
        val station = radioController.station
        // The flag alone is not enough; with no current station this returns false and URI
        // handling runs.
        if (showStation && station != null) {
            startActivity(StationActivity.Launcher.createIntent(this, station))
            return true
        }
        return false
    }

    private fun navigateToGenres(optionalId: String?) {
        // The tab switches even when the id is missing or not a number, e.g. abc.
        selectTab(R.id.navigation_tab_genres, force = true)

        val id = optionalId?.toIntOrNull() ?: return
        val genresFragment = fragmentsMap[R.id.navigation_tab_genres] as? GenresFragment ?: return
        genresFragment.selectGenre(id)
    }

    @SuppressLint("CommitTransaction")
    private fun selectTab(itemId: Int, force: Boolean = false): Boolean {
        // Reselecting the same tab is ignored unless forced; an id not in fragmentsMap returns
        // false with nothing changed.
        if (selectedItemId == itemId && !force) {
            return false
        }
        val fragment = fragmentsMap[itemId]
        if (fragment == null) {
            return false
        }
        findViewById<View>(selectedItemId).isSelected = false
        selectedItemId = itemId
        findViewById<View>(selectedItemId).isSelected = true

        // Hide and show go in one transaction, so they are applied together.
        supportFragmentManager.beginTransaction().run {
            currentFragment?.let {
                hide(it)
            }
            show(fragment)
            commit()
        }

        currentFragment?.setUserVisibleHint(false)
        // Visibility hints follow the shown tab: only currentFragment is marked visible.
        fragment.setUserVisibleHint(true)
        currentFragment = fragment
        return true
    }

    override fun onBackPressed() {
        // With no current tab, back does nothing. On home the exit dialog appears: its first
        // callback runs the default back handling and its second does nothing. Any other tab
        // returns to home.
        val fragment = currentFragment
        if (fragment != null) {
            if (fragment is HomeFragment) {
                alertUtils.showExitDialog(this, { super.onBackPressed() }, {})
            } else {
                selectTab(R.id.navigation_tab_home, true)
            }
        }
    }
}
