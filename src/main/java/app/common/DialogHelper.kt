/*
 * Builds and shows the app's AlertDialogs: confirmations for exit, retry and station removal, and
 * a streaming error notice. Each method creates a fresh builder and shows it at once. Button
 * choices go back to the caller through callbacks, so the caller decides what happens next.
 */
package app.common

import android.app.AlertDialog
import android.content.Context
import com.renlefen.R

class DialogHelper {
    /**
     * A cancelable info dialog whose only button closes it; a null message leaves only the title.
     */
    private fun showAlert(context: Context, title: String, message: String? = null) {
        AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    fun showExitDialog(context: Context, onExit: () -> Unit, onCancel: () -> Unit) {
        // Not cancelable, so pressing back or tapping outside won't close it; the user must pick
        // exit or cancel, which runs the matching callback.
        AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.exit_app_alert_title))
                .setMessage(context.getString(R.string.exit_app_alert_message))
                .setPositiveButton(context.getString(R.string.exit_app_alert_button), { dialog, which -> onExit() })
                .setNeutralButton(android.R.string.cancel, { dialog, which -> onCancel() })
                .show()
    }

    fun showRetryDialog(context: Context, title: String, message: String?, onRetry: () -> Unit) {
        AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.error_retry), { dialog, which -> onRetry() })
                .setNeutralButton(android.R.string.cancel, null)
                .show()
    }

    fun showRemoveDialog(context: Context, onRemove: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.remove_station_alert_title))
                .setMessage(context.getString(R.string.remove_station_alert_message))
                .setPositiveButton(context.getString(R.string.remove_station_alert_button), { dialog, which -> onRemove() })
                .setNeutralButton(android.R.string.cancel, { dialog, which -> onCancel() })
                .show()
    }

    fun showStreamingError(context: Context) {
        // Passes only a title, so this alert shows no message body.
        showAlert(context, context.getString(R.string.player_error_streaming))
    }
}
