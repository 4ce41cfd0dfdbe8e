/*
 * Crossfading image whose two layers are RoundedImageViews, center-cropped with corners rounded by
 * the shared radius dimension, supplied through the superclass's layer factory.
 */
package com.renlefen.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.renlefen.R
import com.makeramen.roundedimageview.RoundedImageView

class CrossfadeRoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CrossfadeImageView(context, attrs, defStyleAttr)
{
    override fun createImageView(): ImageView = RoundedImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        cornerRadius = resources.getDimension(R.dimen.rounded_corners_radius)
    }
}
