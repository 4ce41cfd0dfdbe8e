/*
 * FrameLayout base that, when given a nonzero layout id, inflates that layout as its own children
 * during construction, before subclass initializers run.
 */
package com.renlefen.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class LayoutInflatingFrameLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                          private val layoutId: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr)
{
    init {
        if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, this)
    }
}
