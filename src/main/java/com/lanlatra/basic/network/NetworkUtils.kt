/*
 * Keeps a list of network listeners and registers one default-network callback on the first
 * addListener. Each callback event is rechecked on the main thread against the last reported
 * state, so listeners hear only real changes. Connectivity queries go straight to NetworkMonitor.
 */
package com.lanlatra.basic.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import common.app.basic.network.state.NetworkState
import common.app.basic.network.state.OnNetworkChangedListener
import lib.app.context.AppContext

/**
 * The network's state ([NetworkMonitor]) and its changes: listeners are told on the main thread
 * whenever the state differs from the last one told.
 */
object NetworkUtils {

    private val listeners = mutableListOf<OnNetworkChangedListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var callbackRegistered = false
    private var lastState: NetworkState? = null

    @JvmStatic
    fun getInstance(): NetworkUtils = this

    /** Whether a network is connected. */
    @JvmStatic
    fun isConnected(): Boolean = NetworkMonitor.get().currentNetwork.isConnected

    /** Whether the connected network reaches the internet. */
    @JvmStatic
    fun isNetworkAvailable(): Boolean = NetworkMonitor.get().currentNetwork.isAvailable

    fun addListener(listener: OnNetworkChangedListener) {
        // Duplicates are skipped, so a listener is told once per change.
        if (listener !in listeners) listeners.add(listener)
        ensureCallback()
    }

    fun removeListener(listener: OnNetworkChangedListener) {
        listeners.remove(listener)
    }

    private fun ensureCallback() {
        // Registers at most once; if the service is missing, the flag stays false and a later
        // addListener tries again.
        if (callbackRegistered) return
        val cm = AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        // The state is set before registering, so an immediate onAvailable for the network already
        // up is not passed on as a change.
        lastState = NetworkMonitor.get().currentNetwork
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = changed()
            override fun onLost(network: Network) = changed()
        })
        callbackRegistered = true
    }

    private fun changed() {
        // Callbacks arrive off the main thread; posting keeps lastState and the listeners on the
        // main thread, and the state is read when the post runs.
        mainHandler.post {
            val state = NetworkMonitor.get().currentNetwork
            if (state != lastState) {
                lastState = state
                // Iterates over a copy, so a listener that removes itself during the call does not
                // break the loop.
                listeners.toList().forEach { it.onNetworkChanged(state) }
            }
        }
    }
}
