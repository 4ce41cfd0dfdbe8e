/*
 * Entry point for view links: it checks the action and scheme, forwards the link to
 * MainTabBarActivity, and finishes itself without animation.
 */
package com.renlefen.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renlefen.R

class AppLinkHandlerActivity : Activity() {

    /**
     * Read lazily so the resource lookup happens once the Context is ready.
     */
    private val urlScheme by lazy { getString(R.string.url_scheme) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val uri = intent.data ?: return
        if (intent.action != Intent.ACTION_VIEW || uri.scheme != urlScheme) {
            finish()
            return
        }
        // CLEAR_TOP closes activities above an existing MainTabBarActivity in the task.
        startActivity(MainTabBarActivity.createUriIntent(this, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        })
        finish()
        overridePendingTransition(0, 0) // no transition animation
    }

    override fun onStop() {
        super.onStop()
        // Finishes when it goes to the background, so it never stays in the back stack.
        if (!isFinishing) {
            finish()
        }
    }
}
