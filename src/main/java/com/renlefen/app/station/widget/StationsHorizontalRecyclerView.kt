/*
 * Horizontal, non-reversed station list that installs its own LinearLayoutManager and spacing
 * decoration, so layouts using it need no extra setup.
 */
package com.renlefen.app.station.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlefen.R

class StationsHorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr)
{
    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Left margin on every item, right margin on the last one as well
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = context.resources.getDimensionPixelSize(R.dimen.margin)

                // Example: with 5 items, position 4 equals 5 - 1, so only that last child gets a
                // right offset; offsets not set here stay 0.
                if (parent.getChildLayoutPosition(view) == (parent.adapter?.itemCount ?: 0)-1) {
                    outRect.right = context.resources.getDimensionPixelSize(R.dimen.margin)
                }
            }
        })
    }
}
