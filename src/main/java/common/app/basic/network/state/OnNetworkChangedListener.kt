package common.app.basic.network.state

/** Told when the device's network changes. */
fun interface OnNetworkChangedListener {
    /**
     * Two states with the same three flags are equal, so compare them with equals.
     */
    fun onNetworkChanged(state: NetworkState)
}
