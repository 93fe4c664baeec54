package lib.app.common.util

import com.lanlatra.novel.sharebean.BookStoreColumn

/**
 * An index that is negative or past the end gives null, not an exception.
 */
object ColumnUtils {

    /** The item at [index] of the column (a store page's column position), or null when it has none there. */
    @JvmStatic
    fun create(column: BookStoreColumn, index: Int): BookStoreColumn.Item? = column.items.getOrNull(index)
}
