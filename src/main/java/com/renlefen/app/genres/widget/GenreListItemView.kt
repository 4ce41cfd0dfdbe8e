/*
 * Genre row view that inflates its layout through the shared frame-layout base and exposes its
 * image and title for callers to fill. Clicks go only to the inner button, not the whole row, and
 * clearImage resets the image through the shared image-view extension.
 */
package com.renlefen.app.genres.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.view.clearImage
import kotterknife.bindView
import com.renlefen.R
import com.renlefen.app.widget.LayoutInflatingFrameLayout

class GenreListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LayoutInflatingFrameLayout(context, attrs, defStyleAttr, R.layout.view_genre_list_item) {

    val imageView: ImageView by bindView(R.id.genre_list_item_image)
    val textTitle: TextView by bindView(R.id.genre_list_item_title)
    private val button: Button by bindView(R.id.genre_button)

    fun clearImage() {
        imageView.clearImage()
    }

    // Clicks are handled by the inner button rather than the whole view
    override fun setOnClickListener(listener: View.OnClickListener?) {
        button.setOnClickListener(listener)
    }
}
