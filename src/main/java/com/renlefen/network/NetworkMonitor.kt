/*
 * Reports connectivity by querying the connectivity service and, while listening, forwards each
 * connectivity broadcast to the listener with the freshly read state.
 */
package com.renlefen.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class NetworkMonitor(private val context: Context, private val listener: Listener) {
    private val connectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    private val receiver = ConnectivityReceiver()

    /**
     * No active network counts as disconnected.
     */
    fun isConnected() = connectivityManager.activeNetworkInfo?.isConnected == true

    fun setListening(listening: Boolean) {
        // Unregistering swallows the exception thrown when the receiver is not registered, so
        // stopping twice is harmless.
        when (listening) {
            true -> context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            else -> runCatching { context.unregisterReceiver(receiver) }
        }
    }

    inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // The broadcast's extras are ignored, and the state is read again from the
                // service.
                ConnectivityManager.CONNECTIVITY_ACTION -> listener.onConnectivityChanged(isConnected())
                else -> return
            }
        }
    }

    interface Listener {
        fun onConnectivityChanged(hasConnection: Boolean)
    }
}
