package com.renlefen.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import lib.app.di.component.ActivityComponent

abstract class BaseFragment : Fragment() {

    @LayoutRes protected abstract fun getLayoutId(): Int

    protected abstract fun inject(component: ActivityComponent)

    override fun e0(savedInstanceState: Bundle?) {
        super.e0(savedInstanceState)
        // The host activity's application must be RadioApplication, or this cast throws.
        val appComponent = (activity?.application as RadioApplication).appComponent
        inject(appComponent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    fun setActivityTitleRes(@StringRes res: Int) {
        (activity as? BaseActivity)?.setTitleRes(res)
    }

    fun clearActivityTitle() {
        (activity as? BaseActivity)?.setActionBarTitle(null)
    }
}
