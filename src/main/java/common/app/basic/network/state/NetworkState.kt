package common.app.basic.network.state

/** The device's network at one moment: whether one is connected, whether it reaches the internet, and its kind. */
class NetworkState(
    val isConnected: Boolean,
    val isAvailable: Boolean,
    val isWifi: Boolean
) {
    companion object {
        @JvmField
        val NONE = NetworkState(false, false, false)
    }

    override fun equals(other: Any?): Boolean =
        other is NetworkState && other.isConnected == isConnected && other.isAvailable == isAvailable && other.isWifi == isWifi

    /**
     * Each flag takes its own bit, so the eight states hash to 0..7 and no two of them collide.
     */
    override fun hashCode(): Int = (if (isConnected) 4 else 0) + (if (isAvailable) 2 else 0) + (if (isWifi) 1 else 0)
}
