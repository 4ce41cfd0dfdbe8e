/*
 * Shows the top-level genres in a two-column grid and opens SubgenresActivity for a tapped or
 * requested genre. Genres are fetched through stationHttpService when the fragment becomes
 * unhidden and the adapter is still empty, and GenresCallback hands the result to showGenres or
 * onLoadError. GenresAdapter holds the list. Setting the list updates the grid and runs any
 * pending selection stored by selectGenre, so a genre can be requested before the data has
 * arrived.
 */
package com.renlefen.app.genres

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.injection.ActivityComponent
import app.ui.view.loadImage
import app.ui.view.setVisible
import app.ui.view.tintProgressBar
import com.renlefen.R
import com.renlefen.app.BaseFragment
import com.renlefen.app.genres.widget.GenreListItemView
import com.renlefen.domain.Genre
import com.renlefen.network.HttpError
import com.renlefen.network.WeakCallback
import com.renlefen.network.service.StationHttpService
import javax.inject.Inject
import kotlin.properties.Delegates
import kotterknife.bindView

class GenresFragment : BaseFragment() {

    companion object {
        fun newInstance(): GenresFragment {
            return GenresFragment()
        }
    }

    @Inject protected lateinit var stationHttpService: StationHttpService

    private val recyclerView by bindView<RecyclerView>(R.id.genres_recycler_view)
    private val progressBar by bindView<ProgressBar>(R.id.genres_progress_bar)

    override val layoutId = R.layout.fragment_genres

    private val adapter = GenresAdapter()

    override fun inject(component: ActivityComponent) = component.injectGenresFragment(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar.tintProgressBar(R.color.selected)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(activity, 2)

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Every item gets a left and top margin. The right margin goes only on odd positions,
            // which form the right column of the two-span grid, and the bottom margin only on the
            // last item. With 5 items, positions 1 and 3 get a right margin and position 4 a
            // bottom margin. Without a context the offsets stay at zero.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val resources = context?.resources ?: return
                val itemPosition = parent.getChildLayoutPosition(view)
                val itemCount = parent.adapter?.itemCount ?: 0

                outRect.left = resources.getDimensionPixelSize(R.dimen.margin)
                if (itemPosition % 2 != 0) outRect.right = resources.getDimensionPixelSize(R.dimen.margin)
                outRect.top = resources.getDimensionPixelSize(R.dimen.margin)
                if (itemPosition == itemCount - 1) outRect.bottom = resources.getDimensionPixelSize(R.dimen.margin)
            }
        })
    }

    /**
     * Opens the matching genre at once if the list is loaded; otherwise stores a one-shot callback
     * that genresList's observer runs after the next assignment. Only one request is kept, so a
     * second call before loading replaces the first, and an unknown id opens nothing.
     */
    fun selectGenre(genreId: Int) {
        val genres = adapter.genresList
        if (genres != null) {
            findAndOpenGenre(genres, genreId)
        } else {
            adapter.callback = { findAndOpenGenre(adapter.genresList, genreId) }
        }
    }

    /**
     * Fetches only when the fragment is shown and the adapter has no items. Reshowing after a
     * successful load reuses the data, while a failed or empty load is retried on the next show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        setActivityTitleRes(R.string.tab_title_browse)
        if (adapter.itemCount > 0) return
        progressBar.setVisible(true)
        stationHttpService
            .fetchGenres()
            .enqueue(GenresCallback(this))
    }

    /**
     * Only hides the spinner; the list stays empty, so the next onHiddenChanged fetches again.
     */
    private fun onLoadError(error: HttpError) {
        progressBar.setVisible(false)
    }

    private fun showGenres(genres: List<Genre>?) {
        progressBar.setVisible(false)
        adapter.genresList = genres
    }

    private fun openSubgenres(genre: Genre?) {
        genre ?: return
        val activity = activity ?: return
        val intent = SubgenresActivity.createIntent(activity, genre)
        startActivity(intent)
    }

    private fun findAndOpenGenre(genres: List<Genre>?, genreId: Int) {
        val genre = genres?.find { it.identifier == genreId }
        openSubgenres(genre)
    }

    private class GenresCallback(fragment: GenresFragment) : WeakCallback<GenresFragment, List<Genre>>(fragment) {
        override fun onRequestSucceeded(fragment: GenresFragment, data: List<Genre>) = fragment.showGenres(data)
        override fun onRequestFailed(fragment: GenresFragment, httpError: HttpError) = fragment.onLoadError(httpError)
    }

    inner class GenresAdapter : RecyclerView.Adapter<GenresAdapter.GenreViewHolder>() {

        var callback: (() -> Unit)? = null

        /**
         * Replacing the list reports removal of the whole old range, then insertion of the new
         * one; for example, 12 old and 15 new items become remove(0, 12) and insert(0, 15). The
         * observer then runs and clears the pending callback, so it fires at most once.
         */
        var genresList: List<Genre>? by Delegates.observable<List<Genre>?>(null) { _, old, new ->
            if (old != null) notifyItemRangeRemoved(0, old.size)
            notifyItemRangeInserted(0, new?.size ?: 0)
            // Execute callback when data is loaded
            callback?.invoke()
            callback = null
        }

        override fun getItemCount(): Int {
            return genresList?.size ?: 0
        }

        /**
         * Clears the image so a recycled view does not show the previous genre's picture while the
         * next one loads.
         */
        override fun onViewRecycled(holder: GenreViewHolder) {
            super.onViewRecycled(holder)
            (holder.itemView as? GenreListItemView)?.clearImage()
        }

        /**
         * Binds the name and image and makes the whole item open that genre's subgenres; a null
         * list skips binding.
         */
        override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
            val genre = genresList?.get(position) ?: return
            (holder.itemView as GenreListItemView).apply {
                imageView.loadImage(genre.image ?: "")
                textTitle.text = genre.name
                setOnClickListener { openSubgenres(genre) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder {
            return GenreViewHolder(GenreListItemView(parent.context))
        }

        inner class GenreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
