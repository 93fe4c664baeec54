package g.q.g.g.b.rank.listener.author

import com.lanlatra.novel.sharebean.SimpleNovelBean

/**
 * Maps an item to its view type: 1 for a text row, 2 for a book.
 */
object ItemTypeResolver : (Any) -> Int? {
    /**
     * A null result means the item has no view type, which covers anything that is neither a
     * String nor a SimpleNovelBean.
     */
    override fun invoke(item: Any): Int? {
        return when (item) {
            is String -> 1
            is SimpleNovelBean -> 2
            else -> null
        }
    }
}
