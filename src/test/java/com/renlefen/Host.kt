package com.renlefen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.manager.RequestManagerRetriever
import com.renlefen.radio.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.StationServiceStub
import java.time.Duration

/** Host set-up shared by the tests and the start: the stub server, the audio device, the looper. */
object Host {
    /**
     * Lazy, so the stub server starts on first use and then serves every test in the run.
     */
    val stub: StationServiceStub by lazy { StationServiceStub.start(0, 2_000) }

    private var service: ServiceController<PlaybackService>? = null

    /** Points the app at the stub server, gives Robolectric's media player every stream, resets singletons. */
    fun setUp() {
        stub.pointAppAtIt()
        // an earlier test's service would go on reading its stream's songs into this test
        runCatching { service?.destroy() }
        service = null
        // a process-wide singleton that would keep earlier tests' receivers (and their RadioControllers)
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // so is Glide, whose unfinished loads of an earlier test would swallow the same loads here
        Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.set(null, null)
        // The retriever keeps its own application RequestManager tied to the old Glide; clearing
        // it makes the next load build one on the new Glide.
        RequestManagerRetriever::class.java.getDeclaredField("applicationManager").apply { isAccessible = true }.set(RequestManagerRetriever.get(), null)
        // Robolectric's media player needs media info for each data source; this answers for any
        // source with 120_000 ms length and 10 ms preparation.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 10) }
    }

    /** Hands the intents that the app sent with startService to the one PlaybackService, as Android would. */
    fun runServices(): PlaybackService? {
        // Drains every queued start intent, so calls made since the last run are all delivered in
        // order.
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break
            // Only the first intent creates the service; later ones reuse it, as Android keeps one
            // instance per service.
            val controller = service ?: Robolectric.buildService(PlaybackService::class.java, intent).create().also { service = it }
            // Every command is delivered with flags 0 and start id 1.
            controller.withIntent(intent).startCommand(0, 1)
        }
        // Null while no intent has ever been sent.
        return service?.get()
    }

    /** Reads a field that the injector sets (they are protected to Kotlin). */
    @Suppress("UNCHECKED_CAST")
    fun <T> Any.field(name: String): T {
        // getDeclaredField sees only one class's own fields, so the search walks up to the
        // superclasses where injected fields may be declared.
        var type: Class<*>? = javaClass
        while (type != null) {
            // A missing field throws, which is caught so the next superclass is tried; the return
            // leaves field() as soon as one is found.
            runCatching { return type!!.getDeclaredField(name).apply { isAccessible = true }.get(this) as T }
            type = type.superclass
        }
        error("no field $name")
    }

    /** Runs the main looper (network answers arrive on it) until the condition holds. */
    fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // The condition is tested first, so one that already holds returns without idling; the
            // timeout is measured in real time.
            check(System.currentTimeMillis() < end) { "timed out" }
            // idleFor moves the looper clock 20 ms and runs what is due; the sleep gives real
            // network threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the activity that the last startActivity call asked for. */
    fun <A : Activity> startNext(type: Class<A>): ActivityController<A> {
        // Reading nextStartedActivity removes that intent from the queue, so each started activity
        // can be taken only once.
        val intent: Intent = checkNotNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) { "no activity started" }
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The text views the activity shows, in screen order. */
    private fun shownTextViews(activity: Activity): List<TextView> {
        val found = mutableListOf<TextView>()
        fun walk(view: View) {
            // isShown is false when the view or any ancestor is hidden, so a hidden subtree is
            // skipped whole.
            if (!view.isShown) return
            if (view is TextView) found += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return found
    }

    /** The texts the activity shows, in screen order. */
    fun visibleTexts(activity: Activity): List<String> = shownTextViews(activity).map { it.text.toString() }.filter { it.isNotBlank() }

    /** The shown text view with this text. */
    fun findText(activity: Activity, text: String): TextView = shownTextViews(activity).first { it.text.toString() == text }

    /** Forgets the activities started so far. */
    fun clearStarted() {
        // Each read removes one intent; the loop stops once the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
    }

    /** Clicks the view or its nearest ancestor that listens for clicks. */
    fun click(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /** The launcher activity of the manifest, started through the real application. */
    fun launch(): AppCompatActivity {
        val app = RuntimeEnvironment.getApplication()
        // Fails when the manifest declares no launcher activity.
        val intent = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
