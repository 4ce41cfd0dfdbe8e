/*
 * Play/stop control that shows a play icon, a stop icon or a progress spinner based on the last
 * status passed to setPlaybackStatus. Taps become play or stop requests for a single Listener,
 * chosen from that same status. Its size, icons and view dimensions come from setSize, called
 * either from the styled XML attribute during construction or later from code. Taps go only
 * through the click handler installed in init; setting another one throws.
 */
package com.renlefen.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import app.ui.view.tintProgressBar
import com.renlefen.R
import com.renlefen.radio.PlaybackService
import kotterknife.bindView

class PlaybackButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LayoutInflatingFrameLayout(context, attrs = attrs, defStyleAttr = defStyleAttr, layoutId = R.layout.view_playback_control_button)
{
    enum class Size {
        SMALL, LARGE
    }

    interface Listener {
        fun onPlayRequested()
        fun onStopRequested()
    }

    private val container by bindView<ViewGroup>(R.id.playback_button_container)
    private val imageView by bindView<ImageView>(R.id.playback_button_image_view)
    private val progressBar by bindView<ProgressBar>(R.id.playback_button_progress_bar)

    private var playIconRes: Int = 0
    private var stopIconRes: Int = 0

    /**
     * Null until the first setPlaybackStatus; taps before then do nothing.
     */
    private var playbackStatus: PlaybackService.Status? = null

    /**
     * Icons come from the fields that setSize fills, so a later size change shows up only after
     * the next status call.
     */
    fun setPlaybackStatus(status: PlaybackService.Status) {
        playbackStatus = status

        when (status) {
            PlaybackService.Status.PLAYING -> {
                progressBar.visibility = View.GONE
                imageView.setImageResource(stopIconRes)
                imageView.visibility = View.VISIBLE
            }
            PlaybackService.Status.STOPPED, PlaybackService.Status.PAUSED, PlaybackService.Status.NONE -> {
                progressBar.visibility = View.GONE
                imageView.setImageResource(playIconRes)
                imageView.visibility = View.VISIBLE
            }
            PlaybackService.Status.BUFFERING -> {
                progressBar.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the image's space in the layout while the
                // spinner shows.
                imageView.visibility = View.INVISIBLE
            }
        }
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Runs after the fields declared above it, so their defaults of 0 are in place before setSize
     * here overwrites them; moving this block above them would reset the icons.
     */
    init {
        progressBar.tintProgressBar(R.color.tint_blue)

        // super is needed because this class's own setOnClickListener throws.
        super.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (playbackStatus) {
                    // Buffering counts as playing here, so a tap while loading asks to stop.
                    PlaybackService.Status.BUFFERING, PlaybackService.Status.PLAYING ->
                        listener?.onStopRequested()
                    PlaybackService.Status.STOPPED, PlaybackService.Status.PAUSED, PlaybackService.Status.NONE ->
                        listener?.onPlayRequested()
                    null -> {}
                }
            }

        })

        context.obtainStyledAttributes(attrs, R.styleable.PlaybackButton, defStyleAttr, 0)
                .let { ta ->
                    try {
                        // Index 0 of the styleable holds the size; -1 means unset and leaves the
                        // size alone, otherwise the value is an ordinal, so 0 is SMALL and 1 is
                        // LARGE.
                        ta.getInt(0, -1)
                                .takeIf { it >= 0 }
                                ?.let { Size.values()[it] }
                                ?.let { setSize(it) }
                    } finally {
                        ta.recycle()
                    }
                }
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        throw RuntimeException("Don't use this")
    }

    fun setSize(size: PlaybackButton.Size) {
        val sizeId: Int
        val progressSizeId: Int

        when (size) {
            PlaybackButton.Size.SMALL -> {
                sizeId = R.dimen.playback_button_size_small
                progressSizeId = R.dimen.playback_button_progress_size_small

                playIconRes = R.drawable.ic_playback_button_play_small
                stopIconRes = R.drawable.ic_playback_button_stop_small
            }
            PlaybackButton.Size.LARGE -> {
                sizeId = R.dimen.playback_button_size_large
                progressSizeId = R.dimen.playback_button_progress_size_large

                playIconRes = R.drawable.ic_playback_button_play_large
                stopIconRes = R.drawable.ic_playback_button_stop_large
            }
        }

        // Width and height get the same pixel size by mutating the existing layout params, so the
        // requestLayout below is what applies them.
        resources.getDimensionPixelSize(sizeId)
                .let {
                    container.layoutParams.apply {
                        width = it
                        height = it
                    }
                }

        resources.getDimensionPixelSize(progressSizeId)
                .let {
                    progressBar.layoutParams.apply {
                        width = it
                        height = it
                    }
                }

        requestLayout()
    }
}
