/*
 * Holds the genre block's title, four genre tiles and the container for the second row of tiles.
 * Each is looked up lazily by id in the inflated layout, and a binder fills them.
 */
package com.renlefen.app.home.blocks

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.renlefen.R
import com.renlefen.app.genres.widget.GenreListItemView
import com.renlefen.app.widget.LayoutInflatingFrameLayout
import com.renlefen.domain.Genre
import kotterknife.bindView

class GenreBlockView(context : Context) : LayoutInflatingFrameLayout(context, null, 0, R.layout.view_home_genres_blocks) {
    val titleTextView : TextView by bindView(R.id.home_genre_block_title)
    val genreItem1View : GenreListItemView by bindView(R.id.home_genre_block_genre_1)
    val genreItem2View : GenreListItemView by bindView(R.id.home_genre_block_genre_2)
    val genreItem3View : GenreListItemView by bindView(R.id.home_genre_block_genre_3)
    val genreItem4View : GenreListItemView by bindView(R.id.home_genre_block_genre_4)
    val genreRow2Container : ViewGroup by bindView(R.id.home_genre_block_row_2)

    /**
     * Read when a tile is tapped, so it may be set before or after binding; null makes taps do
     * nothing.
     */
    var onGenreClick : ((Genre) -> Unit)? = null
}
