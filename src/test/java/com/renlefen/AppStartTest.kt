/*
 * Checks that the manifest's launcher is SplashActivity, that it asks for MainTabBarActivity, and
 * that the main screen's bottom navigation has four entries, each with its fragment already added.
 */
package com.renlefen

import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renlefen.app.MainTabBarActivity
import com.renlefen.app.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() = Host.setUp()

    @Test
    fun launcherOpensMainScreenWithFourTabs() {
        assertTrue(Host.launch() is SplashActivity)
        val main = Host.startNext(MainTabBarActivity::class.java).get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.main_activity_bottom_navigation)
        assertEquals(4, navigation.menu.size())
        val tabs = listOf(R.id.navigation_tab_home, R.id.navigation_tab_genres, R.id.navigation_tab_search, R.id.navigation_tab_account)
        // Each tab's fragment is looked up under its menu id turned into a string, so the main
        // activity must add the fragments with those tags.
        tabs.forEach { assertTrue(main.supportFragmentManager.findFragmentByTag(it.toString()) is Fragment) }
    }
}
