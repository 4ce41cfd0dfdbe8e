/*
 * Common setup for the app's activities. onCreate gets analytics, injects dependencies through the
 * subclass's inject, sets the subclass layout, then installs a custom action bar view whose image
 * and title setActionBarTitle toggles.
 */
package com.renlefen.app

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlefen.R
import app.injection.ActivityComponent

abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var firebaseAnalytics: FirebaseAnalytics

    @get:LayoutRes protected abstract val layoutId: Int

    protected abstract fun inject(component: ActivityComponent)

    fun setTitleRes(@StringRes res: Int) {
        setActionBarTitle(getString(res))
    }

    fun setActionBarTitle(title: String?) {
        val actionBar = supportActionBar ?: return
        // Requires the custom view set in onCreate; a null title shows the image instead of text.
        actionBar.customView.findViewById<ImageView>(R.id.action_bar_image)
            .visibility = if (title == null) View.VISIBLE else View.GONE
        actionBar.customView.findViewById<TextView>(R.id.action_bar_title)
            .text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val appComponent = (application as RadioApplication).appComponent
        // Runs inside super.onCreate, so subclasses can use injected fields right after calling
        // it.
        inject(appComponent)

        val layout = layoutId
        if (layout != 0) {
            setContentView(layout)
        }

        supportActionBar?.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar?.setCustomView(R.layout.action_bar)
        val toolbar = supportActionBar?.customView?.parent as? Toolbar
        // Clears the toolbar's default start and end insets so the custom view fills its full
        // width.
        toolbar?.setContentInsetsAbsolute(0, 0)
    }
}
