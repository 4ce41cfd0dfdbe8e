/*
 * Runs the search tab: submitting the text field records the query in search history and opens a
 * station fetch list for it, and past queries appear as tappable rows that run the same search
 * again. The history rows are rebuilt from storage when the view is created and on each resume,
 * while the clear button empties both the storage and the shown rows.
 */
package com.renlefen.app.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.injection.ActivityComponent
import kotterknife.bindView
import com.renlefen.R
import com.renlefen.app.BaseFragment
import com.renlefen.app.search.history.SearchHistoryTextView
import com.renlefen.app.station.StationFetchListActivity
import com.renlefen.app.storage.SearchHistoryStorage
import javax.inject.Inject

/**
 * The "Search" tab func controller
 */
class SearchFragment : BaseFragment() {

  override val layoutId: Int = R.layout.fragment_search

  companion object {
    fun create(): SearchFragment = SearchFragment()
  }

  protected override fun inject(component: ActivityComponent) {
    component.injectSearchFragment(this)
  }

  @Inject protected lateinit var searchHistoryStorage: SearchHistoryStorage

  private val editText: EditText by bindView(R.id.search_edit_text)
  private val stationsList: ViewGroup by bindView(R.id.search_stations_result_list)
  private val clearButton: TextView by bindView(R.id.search_stations_clear)

  /**
   * Removes existing rows first so repeated calls don't duplicate them, then adds one row per
   * stored entry; a null name becomes an empty query.
   */
  private fun renderHistory() {
    val context = activity ?: return
    with(stationsList) {
      removeAllViews()

      searchHistoryStorage.history.forEach { entry ->
        val view = SearchHistoryTextView(context).apply {
          titleTextView.text = entry.name
          setOnClickListener {
            startActivity(StationFetchListActivity.createIntent(context, entry.name.orEmpty()))
          }
        }
        addView(view)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Without an activity, none of the listeners below are wired.
    val context = activity ?: return
    // Any editor action submits, whatever its id or event; returning true marks it handled.
    editText.setOnEditorActionListener { _, _, _ ->
      val value = editText.text.toString()
      searchHistoryStorage.add(value)
      startActivity(StationFetchListActivity.createIntent(context, value))
      return@setOnEditorActionListener true
    }
    clearButton.setOnClickListener {
      searchHistoryStorage.clear()
      stationsList.removeAllViews()
    }
    renderHistory()
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (hidden) {
      return
    }
    setActivityTitleRes(R.string.tab_title_search)
  }

  override fun onResume() {
    super.onResume()
    renderHistory()
  }
}
