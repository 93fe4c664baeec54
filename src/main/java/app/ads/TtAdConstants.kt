/*
 * Holds the SDK name that TtFullScreenAdProvider puts at the start of its log tag.
 */
package app.ads

object TtAdConstants {
    fun getSdkName(): String {
        return "TTAdv"
    }
}
