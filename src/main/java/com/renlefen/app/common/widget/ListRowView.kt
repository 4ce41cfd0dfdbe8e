/*
 * Fills a row inflated from view_list_row with a CommonListItem. The title and details go straight
 * into text views, and the image is loaded from its string, with an empty string passed when the
 * item has none. recycle touches only the image; the texts stay until the next setItem overwrites
 * them.
 */
package com.renlefen.app.common.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.ui.view.clearImage
import app.ui.view.loadImage
import com.renlefen.R
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import com.renlefen.domain.CommonListItem
import kotterknife.bindView

/**
 * One row of a list: the item's image, title and details.
 */
class ListRowView(context: Context) : LayoutInflatingFrameLayout(context, null, 0, R.layout.view_list_row) {
    private val imageView by bindView<ImageView>(R.id.list_row_image)
    private val titleTextView by bindView<TextView>(R.id.list_row_title)
    private val detailsTextView by bindView<TextView>(R.id.list_row_details)

    fun setItem(item: CommonListItem) {
        titleTextView.text = item.title
        detailsTextView.text = item.details
        imageView.loadImage(item.image ?: "")
    }

    fun recycle() {
        imageView.clearImage()
    }
}
