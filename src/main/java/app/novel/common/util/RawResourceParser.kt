package app.novel.common.util

import android.content.Context
import androidx.annotation.RawRes
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Reads as UTF-8, and use closes the stream even when Gson throws.
 */
object RawResourceParser {

    /** The JSON of the raw resource [res] read as [type]. */
    @JvmStatic
    fun <T> parse(context: Context, @RawRes res: Int, type: Type): T =
        context.resources.openRawResource(res).reader(Charsets.UTF_8).use { Gson().fromJson(it, type) }
}
