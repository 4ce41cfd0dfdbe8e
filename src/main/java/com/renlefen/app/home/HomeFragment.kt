/*
 * Home screen that fetches the home payload over HTTP, then fills a banner pager and a vertical
 * container of blocks, one per content item, chosen by item type. Control runs from fetchHome to
 * HomeCallback and then to renderHome or showError, and a retry from the error dialog re-enters
 * fetchHome. The recents-and-favorites block is built once per view and refilled on every render
 * and on each onStart. Banner auto-scroll runs on a Timer that is started on resume, on becoming
 * visible and after rendering, and cancelled on pause or when hidden.
 */
package com.renlefen.app.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.DialogHelper
import app.common.PreferenceStore
import app.injection.ActivityComponent
import app.ui.view.loadImage
import app.ui.view.setVisible
import app.ui.view.tintProgressBar
import kotterknife.bindView
import com.renlefen.R
import com.renlefen.app.BaseFragment
import com.renlefen.app.common.CommonListActivity
import com.renlefen.app.genres.SubgenresActivity
import com.renlefen.app.home.blocks.bind
import com.renlefen.app.home.blocks.GenreBlockView
import com.renlefen.app.home.blocks.StationsBlockView
import com.renlefen.app.home.blocks.StationsListView
import com.renlefen.app.station.StationActivity
import com.renlefen.app.station.StationAdapter
import com.renlefen.app.storage.FavoritesStorage
import com.renlefen.app.storage.RecentsStorage
import com.renlefen.domain.Home
import com.renlefen.domain.HomeBanner
import com.renlefen.domain.HomeContent
import com.renlefen.domain.HomeItemType
import com.renlefen.domain.station.CommonStation
import com.renlefen.network.HttpError
import com.renlefen.network.WeakCallback
import com.renlefen.network.service.StationHttpService
import java.util.Timer
import javax.inject.Inject
import kotlin.properties.Delegates

class HomeFragment : BaseFragment() {



    private val bannerContainer: ViewPager by bindView(R.id.home_banner_container)

    private val homeContentContainer: ViewGroup by bindView(R.id.home_content_container)
    private val progressBar: ProgressBar by bindView(R.id.home_progress_bar)


    @Inject
    protected lateinit var stationHttpService: StationHttpService

    @Inject
    protected lateinit var alertUtils: DialogHelper

    @Inject
    protected lateinit var recentsStorage: RecentsStorage

    @Inject
    protected lateinit var favoritesStorage: FavoritesStorage

    @Inject
    protected lateinit var storage: PreferenceStore

    /**
     * Created in onViewCreated; renderContent removes all views, so this block is re-added on each
     * render when it has no parent.
     */
    private lateinit var recentsAndFavoritesView: StationsBlockView
    /**
     * Kept so that pause, losing visibility and each new start can cancel the running schedule.
     */
    private var refreshTimer: Timer? = null



    private inner class BannerAdapter : PagerAdapter() {

        /**
         * Assigning a list notifies the pager so its pages redraw; null counts as zero pages.
         */
        var banners by Delegates.observable<List<HomeBanner>?>(null) { _, _, _ ->
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return banners?.size ?: 0
        }

        /**
         * Builds one cropped ImageView per page; a missing banner loads an empty URL and its click
         * does nothing, otherwise a click opens the banner's action URL through ACTION_VIEW.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            val currentBanner = banners?.get(position)
            val imageUrl = currentBanner?.imageUrl ?: ""
            imageView.loadImage(imageUrl)

            container.addView(imageView)

            imageView.setOnClickListener {
                if (currentBanner != null) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(currentBanner.actionUrl)
                    startActivity(intent)
                }
            }
            return imageView
        }

        /**
         * instantiateItem returns the page view itself as its key, so matching is a plain equality
         * check.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Pages that the pager lets go of are removed from the container.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Routes the fetch result to showError or renderHome on the target fragment handed in by the
     * WeakCallback base.
     */
    private class HomeCallback(target: HomeFragment)
        : WeakCallback<HomeFragment, Home>(target) {
        override fun onRequestFailed(target: HomeFragment, error: HttpError) {
            target.showError(error)
        }

        override fun onRequestSucceeded(target: HomeFragment, item: Home) {
            target.renderHome(item)
        }
    }

    override val layoutId: Int get() {
        return R.layout.fragment_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.tintProgressBar(R.color.selected)

        recentsAndFavoritesView = StationsBlockView(view.context).apply {
            titleTextView.text = getString(R.string.home_recents_favorites)
        }

        fetchHome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag defaults to false, so the consent screen opens on every creation until it has
        // saved true.
        val hasShownForGDPRRequest = storage.load(PREFERENCE_HAS_SHOWN_GDPR_WARNING, Boolean::class.java, false)


        val context = context
        if (!hasShownForGDPRRequest && context != null) {
            startActivity(GDPRComplianceActivity.createIntent(context))

        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            return
        }

        clearActivityTitle()
    }

    /**
     * Becoming visible tries to restart scrolling, but startBannerAutoScroll returns early unless
     * the fragment is resumed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startBannerAutoScroll()
        } else {
            refreshTimer?.cancel()
        }
    }

    private fun renderBanners(banners: List<HomeBanner>?) {
        bannerContainer.adapter = BannerAdapter().apply {
            this.banners = banners
        }
    }

    override fun inject(component: ActivityComponent) {
        component.injectHomeFragment(this)
    }

    /**
     * Rebuilds the container from scratch: removes every view, puts recents and favorites back at
     * the top, then appends one view per item; types not matched below are skipped. It returns
     * without change when there is no activity.
     */
    private fun renderContent(homeItems: List<HomeContent>) {
        val context = this.activity ?: return

        homeContentContainer.removeAllViews()
        renderRecentsAndFavorites()

        for (item in homeItems) {
            when (item.type) {
                HomeItemType.GENRES_BLOCKS -> {
                    val genreBlockView = GenreBlockView(context)
                    bind(genreBlockView, item)
                    genreBlockView.onGenreClick = { genre ->
                        startActivity(SubgenresActivity.createIntent(context, genre))
                    }
                    homeContentContainer.addView(genreBlockView)
                }
                HomeItemType.STATIONS_BLOCKS -> {
                    val stationsBlockView = StationsBlockView(context)
                    stationsBlockView.titleTextView.text = item.title
                    stationsBlockView.stationsList.adapter = StationAdapter().apply {
                        stations = item.stations
                    }
                    homeContentContainer.addView(stationsBlockView)
                }
                HomeItemType.STATIONS_LIST -> {
                    val stationsListView = StationsListView(context)
                    bind(stationsListView, item)
                    stationsListView.onStationClick = { station ->
                        startActivity(StationActivity.createIntent(context, station))
                    }
                    stationsListView.onSeeAllClick = {
                        startActivity(CommonListActivity.newIntent(context, item.stations ?: emptyList(), item.title))
                    }
                    homeContentContainer.addView(stationsListView)
                }
                else -> {}
            }
        }
    }



    private fun renderRecentsAndFavorites() {
        if (recentsAndFavoritesView.parent == null) {
            homeContentContainer.addView(recentsAndFavoritesView)
        }

        // Favorites first, then recents that are not favorites, at most 10 in total
        val favorites: List<CommonStation> = favoritesStorage.favorites.toList()
        // Example: favorites [A, B] and recents [B, C, D] give [C, D] here and [A, B, C, D]
        // combined; with 9 favorites only C would fit in the 10. Membership uses CommonStation
        // equality.
        val recents = recentsStorage.recents.filter { it !in favorites }
        val combined = (favorites + recents).take(10)
        if (combined.isNotEmpty()) {
            recentsAndFavoritesView.setVisible(true)
            recentsAndFavoritesView.stationsList.adapter = StationAdapter().apply {
                stations = combined
            }
        } else {
            // An empty combined list hides the block instead of showing an empty row.
            recentsAndFavoritesView.setVisible(false)
        }
    }

    private fun fetchHome() {
        progressBar.setVisible(true)
        stationHttpService.fetchHome().enqueue(HomeCallback(this))
    }

    /**
     * Hides progress and shows a generic retry dialog whatever the error; a retry shows the
     * progress bar again through fetchHome. Nothing is shown once the fragment is detached.
     */
    private fun showError(error: HttpError) {
        progressBar.setVisible(false)
        val context = this.context ?: return

        val errorText = getString(R.string.error_generic_networking)

        alertUtils.showRetryDialog(context, errorText, null) {
            fetchHome()
        }
    }

    private fun renderHome(home: Home) {
        progressBar.setVisible(false)
        renderBanners(home.topBanners)
        // Null content is treated as an empty list, so only the recents-and-favorites block is
        // shown.
        renderContent(home.content.orEmpty())
        startBannerAutoScroll()
    }

    private fun startBannerAutoScroll() {
        if (!isResumed) {
            return
        }

        // Moves to the next banner every 5 seconds, wrapping back to the first one
        if ((bannerContainer.adapter?.count ?: 0) > 1) {
            // Each call cancels the Timer already held before making a fresh one.
            refreshTimer?.cancel()
            refreshTimer = Timer()
            // The runnable reads currentItem on each tick, so after a manual swipe it continues
            // from the page shown; with 3 banners the pages go 0, 1, 2, 0.
            val runnable = Runnable {
                bannerContainer.apply {
                    // After the last banner the pager jumps back to 0.
                    if (currentItem == (adapter?.count ?: 0) - 1) {
                        setCurrentItem(0, true)
                    } else {
                        setCurrentItem(currentItem + 1, true)
                    }
                }
            }
            // A no-argument Handler binds to the calling thread's looper, the main thread in these
            // lifecycle callbacks, so page changes run on the UI thread.
            val handler = Handler()
            refreshTimer?.schedule(PostTask(handler, runnable), 5000, 5000)
        }
    }

    /**
     * Runs on the Timer's background thread and only posts the runnable to the handler, leaving
     * every view change on the handler's thread.
     */
    private class PostTask(private val handler: Handler, private val runnable: Runnable) : java.util.TimerTask() {
        override fun run() {
            handler.post(runnable)
        }
    }

    override fun onResume() {
        super.onResume()
        startBannerAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        refreshTimer?.cancel()
    }

    /**
     * Refreshes the recents-and-favorites block each time the fragment starts; it relies on
     * onViewCreated having already created that view.
     */
    override fun onStart() {
        super.onStart()
        renderRecentsAndFavorites()
    }

    companion object {

        /**
         * Key shared with GDPRComplianceActivity, which writes true under it.
         */
        const val PREFERENCE_HAS_SHOWN_GDPR_WARNING = "PREFERENCE_HAS_SHOWN_GDPR_WARNING"

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

}
