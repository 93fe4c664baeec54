/*
 * Lays out the comic home page as one list: items holds HomeNewBean, TitleMoreBean and
 * SimpleNovelBean objects and the strings rank and history, and two more rows sit outside it, an
 * ad row after the first item while an ad view is set and a footer row at the end. itemAt maps
 * adapter positions to items, giving null for both extra rows, and row types and binding both rely
 * on it. LoadMoreModule holds the footer's state; setNewData resets it before replacing the items,
 * and addData appends a page.
 */
package cn.a.comic.home.adapter.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.applyDefaultOptions
import cn.a.comic.api.main.bean.HomeNewBean
import cn.a.comic.home.bean.TitleMoreBean
import cn.a.lib.widget.recycler.base.HaoAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.SimpleNovelBean

/**
 * The comic home list: the head block (its featured comics and a "continue reading" line for what
 * [firstBookProvider] gives: the latest read record, else the first featured comic), the two entries
 * "rank" and "history", section titles and comic cards, an optional banner ad below the head block, and
 * a footer row that tells the end of the list or a failed page. A tap hands the item to [onItemClick].
 */
class ComicStoreListAdapter(
    private val firstBookProvider: () -> Any?,
    private val onItemClick: (Any) -> Unit
) : HaoAdapter<Any>() {

    /** The load-more state of the list, shown in the footer row. */
    inner class LoadMoreModule {
        var state = STATE_COMPLETE
            private set

        fun loadMoreComplete() = setState(STATE_COMPLETE)

        fun loadMoreEnd() = setState(STATE_END)

        fun loadMoreFail() = setState(STATE_FAIL)

        private fun setState(state: Int) {
            // Setting the state it already has returns early, so the footer is not rebound for
            // nothing.
            if (this.state == state) return
            this.state = state
            // The footer is always the last row; with no items getItemCount is 0 and there is no
            // footer to refresh.
            if (items.isNotEmpty()) notifyItemChanged(itemCount - 1)
        }
    }

    val loadMoreModule = LoadMoreModule()

    private var adView: View? = null

    fun setNewData(list: List<Any>) {
        // Reset first so a new list does not show the end or failure text left from the previous
        // one.
        loadMoreModule.loadMoreComplete()
        replaceItems(list)
    }

    fun addData(list: MutableList<Any>) {
        if (list.isEmpty()) return
        // Adapter position of the first new item: with an ad and 5 items the ad row shifts it to
        // 6; without an ad it is 5.
        val start = dataPosition(items.size)
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Shows [view] below the head block, or removes the ad when null. */
    fun setAdView(view: View?) {
        adView = view
        // A whole refresh, because adding or removing the ad row moves every row after the first
        // and changes the count.
        notifyDataSetChanged()
    }

    private fun hasAd() = adView != null && items.isNotEmpty()

    /** The adapter position of the data item at [index]. */
    private fun dataPosition(index: Int) = if (hasAd() && index > 0) index + 1 else index

    /**
     * Example with an ad and 3 items, 5 rows: 0 is items[0], 1 the ad (null), 2 and 3 are items[1]
     * and items[2], 4 the footer (null). Without an ad, rows 0 to 2 are the items and 3 is the
     * footer.
     */
    private fun itemAt(position: Int): Any? {
        if (items.isEmpty() || position == itemCount - 1) return null
        if (!hasAd()) return items[position]
        return when {
            position == 0 -> items[0]
            position == 1 -> null
            else -> items[position - 1]
        }
    }

    override fun getItemCount(): Int = if (items.isEmpty()) 0 else items.size + 1 + (if (hasAd()) 1 else 0)

    override fun getItemViewType(position: Int): Int {
        // The footer is tested first because itemAt also returns null for it; after that, null can
        // only be the ad row.
        if (position == itemCount - 1) return TYPE_FOOTER
        return when (val item = itemAt(position)) {
            null -> TYPE_AD
            is HomeNewBean -> TYPE_HEAD
            is TitleMoreBean -> TYPE_TITLE
            is SimpleNovelBean -> TYPE_BOOK
            "rank", "history" -> TYPE_ENTRY
            else -> throw IllegalArgumentException("no row for $item")
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_HEAD -> R.layout.item_comic_store_head
            TYPE_TITLE -> R.layout.item_comic_store_title
            TYPE_BOOK -> R.layout.item_comic_store_book
            TYPE_ENTRY -> R.layout.item_comic_store_entry
            TYPE_AD -> R.layout.item_comic_store_ad
            else -> R.layout.item_comic_store_footer
        }
        return CommonViewHolder(inflateItemView(parent, layout))
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: List<Any>) {
        holder as CommonViewHolder
        when (val item = itemAt(position)) {
            is HomeNewBean -> bindHead(holder, item)
            is TitleMoreBean -> {
                holder.setText(R.id.tv_title, item.title)
                holder.setOnClickListener(R.id.tv_more, View.OnClickListener { onItemClick(item) })
            }
            is SimpleNovelBean -> bindBook(holder, item)
            is String -> {
                holder.setText(R.id.tv_entry, holder.getContext().getString(
                    if (item == "rank") R.string.comic_store_entry_rank else R.string.comic_store_entry_history))
                holder.setItemClick { onItemClick(item) }
            }
            null -> if (position != itemCount - 1) {
                // The container is emptied and the ad view taken off any former parent before it
                // is added, since Android throws when a view that already has a parent is added to
                // another.
                val container = holder.findView<FrameLayout>(R.id.fl_ad)
                container.removeAllViews()
                adView?.let { ad ->
                    (ad.parent as? ViewGroup)?.removeView(ad)
                    container.addView(ad)
                }
            } else {
                bindFooter(holder)
            }
        }
    }

    private fun bindHead(holder: CommonViewHolder, item: HomeNewBean) {
        val featured = item.list.orEmpty()
        val covers = listOf(R.id.iv_cover1, R.id.iv_cover2, R.id.iv_cover3)
        // Up to three featured comics fill the three covers; an empty slot turns INVISIBLE, which
        // keeps its space, and comics beyond the third are not shown.
        covers.forEachIndexed { i, id ->
            val book = featured.getOrNull(i)
            holder.findView<ImageView>(id).visibility = if (book == null) View.INVISIBLE else View.VISIBLE
            if (book != null) {
                holder.loadImage(id, book.cover) { applyDefaultOptions(holder.getContext()) }
                holder.findView<View>(id).setOnClickListener { onItemClick(book) }
            }
        }
        // Called on every bind of the head, so the line shows whatever the provider returns at
        // that moment.
        val first = firstBookProvider()
        // chapterIndex goes into the string plus one, so a record at index 4 puts 5 in the text.
        val text = when (first) {
            is BookReadRecord -> holder.getContext().getString(
                R.string.comic_store_continue_record, first.bookName, first.chapterIndex + 1)
            is SimpleNovelBean -> holder.getContext().getString(R.string.comic_store_continue_book, first.title)
            else -> null
        }
        holder.setText(R.id.tv_continue, text)
        holder.findView<TextView>(R.id.tv_continue).apply {
            visibility = if (first == null) View.GONE else View.VISIBLE
            setOnClickListener { first?.let(onItemClick) }
        }
    }

    private fun bindBook(holder: CommonViewHolder, book: SimpleNovelBean) {
        holder.loadImage(R.id.iv_cover, book.cover) { applyDefaultOptions(holder.getContext()) }
        holder.setText(R.id.tv_title, book.title)
        holder.setText(R.id.tv_score, holder.getContext().getString(R.string.n_score, book.score.toString()))
        holder.setItemClick { onItemClick(book) }
    }

    private fun bindFooter(holder: CommonViewHolder) {
        val footer = holder.findView<TextView>(R.id.tv_footer)
        // END shows the no-more text with no click; FAIL sets the failure text and leaves any
        // listener already on the footer; COMPLETE clears both.
        when (loadMoreModule.state) {
            STATE_END -> {
                footer.setText(R.string.comic_store_no_more)
                footer.setOnClickListener(null)
            }
            STATE_FAIL -> footer.setText(R.string.comic_store_load_fail)
            else -> {
                footer.text = null
                footer.setOnClickListener(null)
            }
        }
    }

    companion object {
        const val TYPE_HEAD = 1
        const val TYPE_TITLE = 2
        const val TYPE_FOOTER = 3
        const val TYPE_AD = 4
        /** A comic card: three to a row of the 6-column grid. */
        const val TYPE_BOOK = 9
        /** An entry: two to a row. */
        const val TYPE_ENTRY = 10

        const val STATE_COMPLETE = 0
        const val STATE_END = 1
        const val STATE_FAIL = 2
    }
}
