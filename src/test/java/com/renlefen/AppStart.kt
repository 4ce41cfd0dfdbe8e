/*
 * Prints what the app's start path shows under Robolectric instead of asserting. After Host.setUp
 * it launches the manifest's launcher, starts the MainTabBarActivity that the launcher asked for,
 * and waits until the home container has more than one child. It then starts the
 * GDPRComplianceActivity requested next.
 */
package com.renlefen

import android.view.ViewGroup
import com.renlefen.app.MainTabBarActivity
import com.renlefen.app.home.GDPRComplianceActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): the stub server, then the manifest's launcher activity through the real
 * RadioApplication; prints what the screens show.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        Host.setUp()
        println("Station service stand-in: " + Host.stub.stationUrl())
        println("Launched: " + Host.launch().javaClass.simpleName)
        val main = Host.startNext(MainTabBarActivity::class.java).get()
        // Host.idleUntil throws after its default timeout if the home content never arrives.
        Host.idleUntil { main.findViewById<ViewGroup>(R.id.home_content_container).childCount > 1 }
        println("== ${main.javaClass.simpleName} ==")
        Host.visibleTexts(main).forEach { println("  $it") }
        val gdpr = Host.startNext(GDPRComplianceActivity::class.java).get()
        println("== ${gdpr.javaClass.simpleName} (first start, over the main screen) ==")
        Host.visibleTexts(gdpr).forEach { println("  $it") }
    }
}
