/*
 * Base for fragments that injects them from the host activity's application in onCreate and
 * inflates the subclass layout. The title helpers reach the host only if it is a BaseActivity;
 * otherwise they do nothing.
 */
package com.renlefen.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.injection.ActivityComponent

abstract class BaseFragment : Fragment() {

    @get:LayoutRes protected abstract val layoutId: Int

    protected abstract fun inject(component: ActivityComponent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs an attached activity whose application is RadioApplication, or the cast throws.
        val appComponent = (activity?.application as RadioApplication).appComponent
        inject(appComponent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    fun setActivityTitleRes(@StringRes res: Int) {
        (activity as? BaseActivity)?.setTitleRes(res)
    }

    fun clearActivityTitle() {
        (activity as? BaseActivity)?.setActionBarTitle(null)
    }
}
