package lib.shared.basic.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object MmkvUtils {

    /**
     * Public so the inline getList, which is expanded in callers, can reach it.
     */
    val gson = Gson()

    /** The list stored under [key] as JSON; null when there is none or it does not parse. */
    inline fun <reified T> getList(mmkv: MMKV, key: String): List<T>? {
        val json = mmkv.decodeString(key) ?: return null
        return try {
            // The list type is built at runtime from the reified T. A stored "null" gives null.
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, T::class.java).type)
        } catch (e: JsonParseException) {
            null
        }
    }
}
