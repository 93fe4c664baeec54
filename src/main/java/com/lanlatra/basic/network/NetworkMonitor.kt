/*
 * Reads the device's network afresh on each access of currentNetwork, through one lazily made,
 * process-wide instance that holds the application context.
 */
package com.lanlatra.basic.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import common.app.basic.network.state.NetworkState
import lib.app.context.AppContext

/** Reads the device's current network from the ConnectivityManager. */
class NetworkMonitor private constructor(private val context: Context) {

    /** The network now: [NetworkState.NONE] when there is none. */
    val currentNetwork: NetworkState
        get() {
            // A missing ConnectivityManager and a missing active network both read as
            // NetworkState.NONE.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return NetworkState.NONE
            val network = cm.activeNetwork ?: return NetworkState.NONE
            val caps = cm.getNetworkCapabilities(network)
            // Capabilities are null for a network the system no longer knows, so the deprecated
            // NetworkInfo is the fallback test for being connected.
            @Suppress("DEPRECATION")
            val connected = caps != null || cm.activeNetworkInfo?.isConnected == true
            if (!connected) return NetworkState.NONE
            // Connected is true at this point, so missing capabilities give internet true and wifi
            // false.
            val internet = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: connected
            val wifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            return NetworkState(true, internet, wifi)
        }

    companion object {
        @Volatile
        private var instance: NetworkMonitor? = null

        @JvmStatic
        fun get(): NetworkMonitor =
            instance ?: synchronized(this) {
                // The second check under the lock stops two threads that both saw null from each
                // building an instance.
                instance ?: NetworkMonitor(AppContext.get().applicationContext).also { instance = it }
            }
    }
}
