/*
 * Subgenre row view that inflates its layout through the shared base and exposes only its title
 * text view for callers to set.
 */
package com.renlefen.app.genres.widget

import android.content.Context
import android.widget.TextView
import kotterknife.bindView
import com.renlefen.R
import com.renlefen.app.widget.LayoutInflatingFrameLayout

class SubgenreListItemView(context: Context) : LayoutInflatingFrameLayout(context, null, 0, R.layout.view_subgenre_list_item) {
    val subgenreTextView: TextView by bindView(R.id.subgenre_list_item_title)
}
