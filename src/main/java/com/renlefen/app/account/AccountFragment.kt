/*
 * Drives the profile tab. On each resume it reads favorite and recent stations from their storages
 * and shows each list in a station block, hiding the block when its list is empty. The rows share
 * one click listener that opens a legal page in a browser or the full favorites list. A switch
 * mirrors the optimized-streaming flag in the preference store and writes every toggle back.
 */
package com.renlefen.app.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import app.common.PreferenceStore
import app.injection.ActivityComponent
import app.ui.view.setVisible
import kotterknife.bindView
import kotterknife.bindViews
import com.renlefen.R
import com.renlefen.app.BaseFragment
import com.renlefen.app.common.CommonListActivity
import com.renlefen.app.home.blocks.StationsBlockView
import com.renlefen.app.station.StationAdapter
import com.renlefen.app.storage.FavoritesStorage
import com.renlefen.app.storage.RecentsStorage
import javax.inject.Inject

/**
 * The "Account" (aka profile) tab func controller
 */
class AccountFragment : BaseFragment() {

  override val layoutId: Int = R.layout.fragment_account

  /**
   * Hands this fragment to the component so the injected storages below get set; onViewCreated and
   * onResume read them, so this has to run before either.
   */
  protected override fun inject(component: ActivityComponent) {
    component.injectAccountFragment(this)
  }

  @Inject protected lateinit var favoritesStorage: FavoritesStorage
  @Inject protected lateinit var recentsStorage: RecentsStorage
  @Inject protected lateinit var storage: PreferenceStore

  private val favoriteStationsContainer: ViewGroup by bindView(R.id.account_favorite_stations)
  /**
   * Built on first access, which also adds it to the container, so repeated refreshLists calls
   * reuse one block instead of stacking new ones.
   */
  private val favoriteStationsView: StationsBlockView by lazy {
    val ctx = favoriteStationsContainer.context
    val view = StationsBlockView(ctx)
    favoriteStationsContainer.addView(view)
    view
  }
  private val recentStationsContainer: ViewGroup by bindView(R.id.account_recent_stations)
  /**
   * Same lazy pattern as the favorites block, for recent stations.
   */
  private val recentStationsView: StationsBlockView by lazy {
    val ctx = recentStationsContainer.context
    val view = StationsBlockView(ctx)
    recentStationsContainer.addView(view)
    view
  }

  /**
   * These rows, the favorites section among them, get the shared click listener.
   */
  private val rowViews: List<ViewGroup> by bindViews(
      R.id.account_favorite_stations, R.id.account_optimized_streaming, R.id.account_tos,
      R.id.account_privacy, R.id.account_dmca)

  private val optimizedStreamingSwitch: Switch by bindView(R.id.account_optimized_streaming_switch)

  companion object {
    fun create(): AccountFragment = AccountFragment()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // One listener serves every row and picks its action from the clicked view's id; ids with no
    // branch, such as the optimized-streaming row, are ignored.
    val rowClicks = View.OnClickListener { v ->
      when (v.id) {
        R.id.account_dmca -> {
          openUrl("https://radio.example/legal/dmca")
        }
        R.id.account_favorite_stations -> {
          openFavoritesList()
        }
        R.id.account_privacy -> {
          openUrl("https://radio.example/legal/privacy")
        }
        R.id.account_tos -> {
          openUrl("https://radio.example/legal/terms")
        }
      }
    }

    rowViews.forEach { it.setOnClickListener(rowClicks) }

    // Shows the flag saved under "optimized_streaming", and each later toggle saves the new state
    // under the same key, so the two keys must stay identical.
    optimizedStreamingSwitch.isChecked = storage.load("optimized_streaming", Boolean::class.java, true)
    optimizedStreamingSwitch.setOnCheckedChangeListener { _, isChecked ->
      storage.save("optimized_streaming", isChecked)
    }
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // Only a fragment that is becoming visible sets the title.
    if (hidden) {
      return
    }
    setActivityTitleRes(R.string.tab_title_profile)
  }

  override fun onResume() {
    super.onResume()
    // Reloading here picks up favorites or recents that changed on other screens while this one
    // was paused.
    refreshLists()
  }

  /**
   * For each list it hides the section when the list is empty, then sets the title and a fresh
   * adapter; for example, zero recents and three favorites shows only the favorites block, holding
   * those three stations.
   */
  private fun refreshLists() {
    val favorites = favoritesStorage.favorites
    favoriteStationsContainer.setVisible(favorites.isNotEmpty())
    favoriteStationsView.titleTextView.setText(getString(R.string.account_favorite_stations))
    favoriteStationsView.stationsList.adapter = StationAdapter().apply {
      stations = favorites
    }

    val recents = recentsStorage.recents
    recentStationsContainer.setVisible(recents.isNotEmpty())
    recentStationsView.titleTextView.setText(getString(R.string.account_recent_stations))
    recentStationsView.stationsList.adapter = StationAdapter().apply {
      stations = recents
    }
  }

  private fun openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    startActivity(intent)
  }

  private fun openFavoritesList() {
    // Does nothing when the fragment isn't attached to an activity; the intent carries the current
    // favorites and the section title.
    val context = activity ?: return
    startActivity(CommonListActivity.newIntent(context, favoritesStorage.favorites,
        getString(R.string.account_favorite_stations)))
  }
}
