/*
 * Shows a station with its icon and shares it to Facebook, Instagram stories, Messenger, Twitter,
 * the clipboard or the system chooser. The station and icon arrive as intent extras written by
 * createIntent and are read once in onCreate. Text targets use a string built from the now-playing
 * text, the station URL and the song currently held by radioController. Image targets save the
 * icon to a file and pass its URI with read permission granted.
 */
package com.renlefen.app.station

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.common.CacheFileHelper
import app.injection.ActivityComponent
import app.ui.view.BitmapFileSaver
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.renlefen.R
import com.renlefen.app.BaseActivity
import com.renlefen.domain.station.Station
import com.renlefen.radio.RadioController
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import kotterknife.bindView

class ShareStationActivity : BaseActivity() {

    companion object {
        private const val EXTRA_STATION: String = "EXTRA_STATION"
        private const val STATION_IMAGE: String = "STATION_IMAGE"

        /**
         * onCreate casts both extras back without checks, so a missing station or icon crashes the
         * screen. The bitmap travels inside the intent as a Parcelable.
         */
        fun createIntent(context: Context, station : Station, stationIcon : Bitmap): Intent {
            return Intent(context, ShareStationActivity::class.java).apply {
                putExtra(EXTRA_STATION, station)
                putExtra(STATION_IMAGE, stationIcon)
            }
        }
    }

    private lateinit var station: Station
    private lateinit var stationIcon: Bitmap

    /**
     * Its current song supplies the artist and title lines of the share text; it is lateinit, so
     * reading it before it is set throws.
     */
    protected lateinit var radioController: RadioController

    private val stationImageView : ImageView by bindView(R.id.share_station_station_name_station_icon)
    private val stationNameText : TextView by bindView(R.id.share_station_station_name)

    private val shareInstagramButton: TextView by bindView(R.id.share_station_instagram)
    private val shareFacebookButton: TextView by bindView(R.id.share_station_facebook)
    private val shareMessengerButton: TextView by bindView(R.id.share_station_messenger)
    private val shareTwitterButton: TextView by bindView(R.id.share_station_twitter)
    private val shareCopyButton: TextView by bindView(R.id.share_station_copy_link)
    private val shareMoreButton: TextView by bindView(R.id.share_station_more)

    override val layoutId: Int get() = R.layout.activity_share_station
    override fun inject(component: ActivityComponent) = component.injectShareStation(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both casts throw if an extra is absent or has another type.
        station = intent.getSerializableExtra(EXTRA_STATION) as Station
        stationIcon = intent.getParcelableExtra<Parcelable>(STATION_IMAGE) as Bitmap

        stationImageView.setImageBitmap(stationIcon)
        stationNameText.text = station.name

        shareFacebookButton.setOnClickListener{ shareToFacebook() }
        shareInstagramButton.setOnClickListener{ shareToInstagram() }
        shareMessengerButton.setOnClickListener{ shareToMessenger() }
        shareTwitterButton.setOnClickListener{ shareToTwitter() }
        shareCopyButton.setOnClickListener{ copyToClipboard() }
        shareMoreButton.setOnClickListener{ shareMore() }
    }

    /**
     * With now-playing text N, URL U, and a song by artist A titled T, the result is "N, U"
     * followed by a line "A - T". An empty title leaves the second line as just "A", and with no
     * song there is only "N, U".
     */
    private fun buildShareText(): String {
        var result = "${getNowPlayingText()}, ${buildStationUrl()}"

        val currentSong = radioController.song

        if (currentSong != null) {
            result += "\n${currentSong.artist}"
            if (!currentSong.title.isNullOrEmpty()) {
                result += " - ${currentSong.title}"
            }
        }

        return result
    }

    /**
     * Writes the icon to a file and turns it into a URI other apps can open; it yields null when
     * the saver returns null, and shareMore then falls back to plain text.
     */
    private fun createImageUri()
        = BitmapFileSaver.save(stationIcon, this)?.let { CacheFileHelper.fileUriFor(this, it) }

    private fun buildStationUrl() = "https://radio.example/station/${station.identifier}"
    private fun getNowPlayingText() = getString(R.string.share_station_now_playing, station.name)

    private fun shareToFacebook() {
        // When the dialog cannot show link content, the tap does nothing.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val linkContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(buildStationUrl())).build()
            ShareDialog.show(this, linkContent)
        }
    }

    private fun shareToInstagram() {
        val shareImageIntent = Intent("com.instagram.share.ADD_TO_STORY")
        shareImageIntent.setDataAndType(createImageUri(), Intent.normalizeMimeType("image/jpeg"))
        // Grants the receiving app read access to the image URI.
        shareImageIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        shareImageIntent.putExtra("content_url", buildStationUrl())

        // Checks that some app handles the story intent, since starting it otherwise would throw
        // ActivityNotFoundException.
        if (packageManager.resolveActivity(shareImageIntent, 0)!= null) {
            startActivity(shareImageIntent)
        }
    }

    private fun shareToMessenger() {
        if (MessageDialog.canShow(ShareLinkContent::class.java)) {
            val linkContent = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(buildStationUrl()))
                    .setQuote(getNowPlayingText())
                    .build()

            MessageDialog.show(this, linkContent)
        }
    }

    /**
     * The tweet carries the full share text; createImageUri may pass a null image here.
     */
    private fun shareToTwitter() {
        val composer = TweetComposer.Builder(this)
                .text(buildShareText())
                .image(createImageUri())
        composer.show()
    }

    private fun copyToClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("radioShareText", buildShareText())
        clipboard.primaryClip = clip

        Toast.makeText(this, getString(R.string.share_copy_clipboard), Toast.LENGTH_SHORT).show()
    }

    private fun shareMore() {
        val share = buildShareText()
        if (share.isEmpty())
            return

        val intent = Intent(Intent.ACTION_SEND)

        val image = createImageUri()
        // With a saved image, the chooser offers image targets and they get read access to the
        // file; otherwise only text targets are offered.
        if (image != null) {
            intent.type = "image/jpeg"
            intent.putExtra(Intent.EXTRA_STREAM, image)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }

        // The text is built again here, so it reflects whatever song is playing at this moment.
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText())
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_title)))
    }
}
