package com.renlefen.app.home.blocks

import android.view.View
import app.ui.view.loadImage
import com.renlefen.domain.HomeContent

/**
 * Fills tiles in list order. Only the first four genres are shown, since only four tile views
 * exist.
 */
fun bind(view: GenreBlockView, content: HomeContent) {
    view.titleTextView.text = content.title
    val genreListItemViews = listOf(view.genreItem1View, view.genreItem2View, view.genreItem3View, view.genreItem4View)

    var i = 0
    val genres = content.genres ?: listOf()
    // Tiles are only ever made visible here, so a rebind with fewer genres leaves earlier tiles
    // showing.
    genres.take(genreListItemViews.size).forEach { genre ->
        genreListItemViews[i].imageView.loadImage(genre.image ?: "")
        genreListItemViews[i].textTitle.text = genre.name
        genreListItemViews[i].visibility = View.VISIBLE
        genreListItemViews[i++].setOnClickListener { view.onGenreClick?.invoke(genre) }
    }

    // Three or more genres need the second row, e.g. 3 genres fill tiles 1-3 and show row 2.
    if (genres.size > 2)
        view.genreRow2Container.visibility = View.VISIBLE
}
