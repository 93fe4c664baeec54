package shared.novel.basic.util

object ObjectUtils {

    /** Null-safe equality: two nulls are equal. */
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = a == b

    /**
     * Same as areEqual. It uses equals, so 1 and 1L differ.
     */
    @JvmStatic
    fun isEqual(a: Any?, b: Any?): Boolean = areEqual(a, b)
}
