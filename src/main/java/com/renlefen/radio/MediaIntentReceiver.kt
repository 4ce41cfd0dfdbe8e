/*
 * Maps audio-becoming-noisy broadcasts and media-button key events onto RadioController calls,
 * injecting the controller on the first broadcast. register subscribes only to the noisy action.
 */
package com.renlefen.radio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.view.KeyEvent

import com.renlefen.app.RadioApplication

import javax.inject.Inject

class MediaIntentReceiver : BroadcastReceiver() {
    companion object {
        private val becomingNoisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    }

    /**
     * Ensures injection runs once per receiver instance, before radioController is first read.
     */
    private var initialized = false
    @Inject protected lateinit var radioController: RadioController

    fun register(context: Context) {
        context.registerReceiver(this, becomingNoisyFilter)
    }

    fun unregister(context: Context) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is swallowed so this may be called repeatedly.
        try {
            context.unregisterReceiver(this)
        } catch (ignored: IllegalArgumentException) {
            // receiver was not registered
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (!initialized) {
            initialized = true
            // The cast throws if the application context is not a RadioApplication.
            val injector = (context.applicationContext as RadioApplication).appComponent
            injector.injectMediaIntentReceiver(this)
        }

        when (intent.action) {
            AudioManager.ACTION_AUDIO_BECOMING_NOISY -> radioController.pause()
            Intent.ACTION_MEDIA_BUTTON -> {
                // A media button intent without a KeyEvent extra is ignored, as are key codes
                // other than stop, play and pause.
                val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
                when (event.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_STOP -> radioController.stop()
                    KeyEvent.KEYCODE_MEDIA_PLAY -> radioController.play()
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> radioController.pause()
                }
            }
        }
    }
}
