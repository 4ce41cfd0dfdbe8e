/*
 * A search history row view whose base class is given the view_search_history_text layout.
 */
package com.renlefen.app.search.history

import android.content.Context
import android.widget.TextView

import com.renlefen.R
import com.renlefen.app.widget.LayoutInflatingFrameLayout

class SearchHistoryTextView(context: Context)
    : LayoutInflatingFrameLayout(context, layoutId = R.layout.view_search_history_text) {

    /**
     * Looked up once, after the base class constructor has run.
     */
    val titleTextView: TextView = findViewById(R.id.search_history_text)
}
