/*
 * Station item view whose layout is chosen by the caller, so one class serves several item
 * layouts; it binds the image and name views and the genres view, which is null when the chosen
 * layout lacks that id.
 */
package com.renlefen.app.station.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.renlefen.R
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import com.makeramen.roundedimageview.RoundedImageView
import kotterknife.bindOptionalView
import kotterknife.bindView

/**
 * Only a (Context, layout id) constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class StationItemView constructor(context: Context, layoutId: Int)
    : LayoutInflatingFrameLayout(context, null, 0, layoutId)
{
    val stationImage by bindView<RoundedImageView>(R.id.station_item_image)

    val stationTextView by bindView<TextView>(R.id.station_item_name_text)

    /**
     * The genres text uses bindOptionalView rather than bindView, unlike the other two views.
     */
    val genresTextView by bindOptionalView<TextView>(R.id.station_item_genres_text)
}
