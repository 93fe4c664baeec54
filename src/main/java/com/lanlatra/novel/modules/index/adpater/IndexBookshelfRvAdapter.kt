/*
 * Feeds the index bookshelf's RecyclerView. Adapter position 0 is always a header row, and the
 * shelf's items follow it as grid or list cells, either folders or single books, chosen by
 * layoutMode. The header binds the shared RecommendBookshelf view, the bookstore shortcut and an
 * optional ad view; book rows bind title, cover, chapter progress and update marks. Edit mode, the
 * ad item, the ad view and the layout mode are properties whose setters redraw every row; in edit
 * mode, checkbox picks go into selectedBooks and out through onEditableSelectedListener. List rows
 * slide open for delete and pin actions, and the adapter, as RvSlideLayout.Callback, tracks the
 * one open row and closes it on mode changes, touches, pause and release.
 */
package com.lanlatra.novel.modules.index.adpater

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.lanlatra.advlib.AdvLogo
import com.lanlatra.advlib.AdvTypeTextView
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.mmkv.STKeepBean
import com.lanlatra.basic.util.removeFromParent
import com.lanlatra.basic.widget.RvSlideLayout
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.reader.BookShelfItem
import com.lanlatra.novel.sharebean.reader.CollBookBean
import app.ads.AdsItem
import app.index.bookshelf.recommend.RecommendBookshelf
import app.index.bookshelf.recommend.getCurrentProgress
import app.index.bookshelf.recommend.toReaderActivity
import app.reader.time.BookShelfDb
import app.basic.keep.attach
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.ImageLoadUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.util.TimeUtils
import ext.android.view.visible

/**
 * closeAdvClicklistener runs with the adapter as receiver when an ad's close view is tapped;
 * onEditableSelectedListener receives the live selectedBooks set itself, not a copy, after each
 * change to the selection.
 */
@Suppress("MemberVisibilityCanBePrivate")
class IndexBookshelfRvAdapter(
    private val closeAdvClicklistener: (IndexBookshelfRvAdapter.() -> Unit),
    private val onEditableSelectedListener: ((adapter: IndexBookshelfRvAdapter, books: HashSet<CollBookBean>) -> Unit)
) : CommonRecyclerViewAdapter<BookShelfItem>(), RvSlideLayout.Callback {

    /**
     * The one list row slid open now, or null; RvSlideLayout reads and writes it through
     * getOpenedLayout and setOpenedLayout.
     */
    private var slideLayout: RvSlideLayout? = null
    /**
     * Set by a layout mode change so the next ad binding redraws even when its container's tag
     * still holds the same ad; that binding clears it again.
     */
    private var refreshPending = false

    /**
     * Asks the shared RecommendBookshelf in the header to refresh, passing null.
     */
    fun refreshManager() {
        managerView.refresh(null)
    }

    fun closeSlideLayout() {
        closeSlideLayout(true)
    }

    /**
     * Closes the open row, with or without animation, and forgets it, so further calls do nothing
     * until another row opens.
     */
    fun closeSlideLayout(anim: Boolean) {
        slideLayout?.close(anim)
        slideLayout = null
    }

    /**
     * While true, rows show checkboxes and taps select instead of opening a book. Entering closes
     * any open row and empties the selection, which also tells the listener and redraws; leaving
     * keeps selectedBooks as it is and only redraws, so each new entry starts from an empty set.
     */
    var editable = false
        set(value) {
            if (value != field) {
                closeSlideLayout()
                field = value
                if (value) {
                    clearSelection()
                } else {
                    notifyItemsChanged()
                }
            }
        }

    /**
     * The ad item; a new value destroys the one it replaces before all rows redraw, and setting
     * the same ad again does nothing.
     */
    var adv: AdsItem? = null
        set(value) {
            if (field != value) {
                field?.destroy()
                field = value
                notifyItemsChanged()
            }

        }

    /**
     * A ready-made ad view placed in the header's container; a non-null view sets adv to null,
     * which destroys that ad through its setter, so the two are not held together.
     */
    var advView: View? = null
        set(value) {
            if (field != value) {
                field = value
                if (value != null) {
                    adv = null
                }
                notifyItemsChanged()
            }
        }

    /**
     * Holds MODE_LIST (1) or MODE_GRID (2). A change closes the open row, marks refreshPending and
     * redraws all rows, which getItemViewType then maps to the other set of layouts.
     */
    var layoutMode = 1
        set(value) {
            if (field != value) {
                closeSlideLayout()
                field = value
                refreshPending = true
                notifyItemsChanged()
            }
        }

    /**
     * Run when the header's go-to-bookstore view is tapped; nothing happens while it is null.
     */
    var onGoBookstore: (() -> Unit)? = null

    /**
     * Empties the selection, reports the empty set to the listener and redraws rows so the
     * checkboxes come up unchecked.
     */
    fun clearSelection() {
        selectedBooks.clear()
        onEditableSelectedListener.invoke(this, selectedBooks)
        notifyItemsChanged()
    }

    /**
     * Position 0 always maps to the header layout; every other position picks a grid or list
     * layout by layoutMode and by whether the item is a folder.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return R.layout.item_index_bookshelf_adv_new
        }
        return if (layoutMode == MODE_GRID) {
            if (adv != null && position == 0) {
                R.layout.item_index_bookshelf_grid_adv
            } else if (getItem(position).isDir) {
                R.layout.item_index_bookshelf_dir_grid
            } else {
                R.layout.item_index_bookshelf_grid
            }
        } else {
            if (adv != null && position == 0) {
                R.layout.item_index_bookshelf_list_adv
            } else if (getItem(position).isDir) {
                R.layout.item_index_bookshelf_dir_list
            } else {
                R.layout.item_index_bookshelf_list
            }
        }
    }

    /**
     * 总item个数
     */
    override fun computeItemCount(): Int {
        // One more than the base count, for the header row; an empty shelf therefore yields 1,
        // which the header binding uses to show its refresh view.
        return super.computeItemCount() + 1
    }

    override fun notifyItemsChanged() {
        super.notifyItemsChanged()
    }

    override fun onSlideStart() {

    }

    /**
     * Rows cannot slide open while in edit mode, so taps there only select.
     */
    override fun isSlideEnabled(): Boolean {
        return !editable
    }

    override fun getOpenedLayout(): RvSlideLayout? {
        return slideLayout
    }

    override fun setOpenedLayout(layout: RvSlideLayout?) {
        slideLayout = layout
    }

    /**
     * Binds by view type: the header first, then grid book, grid folder, list folder and list book
     * rows.
     */
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.item_index_bookshelf_adv_new -> {
                //管理者
                managerView.initView(holder.findView(R.id.ll_empty_recommend))
                holder.findView<View>(R.id.v_empty_recommend_view1).visible(layoutMode == MODE_LIST)
                holder.findView<View>(R.id.v_empty_recommend_view2).visible(layoutMode == MODE_LIST)
                // The refresh view shows only when the header is the sole row, e.g. 0 shelf items
                // give a count of 1, which is below 2.
                holder.findView<View>(R.id.id_empty_shelf_refresh)
                    .visible(computeItemCount() < 2)
                holder.findView<View>(R.id.tv_shelf_go_bookstore).setOnClickListener {
                    //引导去书城逛逛
                    onGoBookstore?.invoke()
                }
                if (advView != null) {
                    val clContainer = holder.findView<ViewGroup>(R.id.cl_container)
                    val layoutParams = (clContainer.layoutParams as ViewGroup.MarginLayoutParams)
                    // In grid mode the ad reaches 6dp past each side through negative margins;
                    // list mode uses none. The margins are set before the tag check, so a mode
                    // change still reaches them even when the view is already bound.
                    val margin = if (layoutMode == MODE_GRID) -DpUtil.dp2px(context, 6f) else 0
                    layoutParams.leftMargin = margin
                    layoutParams.rightMargin = margin
                    // The container's tag records which ad view it holds, so rebinding the same
                    // view returns early instead of detaching and adding it again.
                    if (advView == clContainer.tag) {
                        //已绑定过
                        return
                    }
                    clContainer.tag = advView
                    advView?.let { v ->
                        v.removeFromParent()
                        clContainer.removeAllViews()
                        clContainer.addView(v)
                        // With an STKeepBean instance, the container is linked through lineTo with
                        // a callback that posts UPDATE_REFRESH on RxBus; without one, it goes
                        // through attach instead.
                        val keepHandler = STKeepBean.instance
                        if (keepHandler != null) {
                            keepHandler.lineTo(clContainer, 1, 1) {
                                com.hwangjr.rxbus.RxBus.get().post("UPDATE_REFRESH", "")
                            }
                        } else {
                            STKeepBean.attach(
                                clContainer,
                                1
                            )
                        }
                    }
                } else {
                    // With no ad view, the container is emptied so a view from an earlier bind
                    // does not stay on screen.
                    holder.findView<ViewGroup>(R.id.cl_container).removeAllViews()
                }
            }

            /*列表广告*/
            R.layout.item_index_bookshelf_list_adv, R.layout.item_index_bookshelf_grid_adv -> {
                val adv = this.adv!!
                val clContainer = holder.findView<ViewGroup>(R.id.cl_container)
                if (!refreshPending && clContainer.tag == adv) {
                    //不用更新
                    return
                }
                refreshPending = false
                clContainer.tag = adv
                holder.setText(R.id.tv_title, adv.title)
                holder.setText(R.id.tv_intro, adv.description)
                holder.findView<AdvLogo>(R.id.iv_logo)
                    .setType(adv.type)
                if (holder.itemViewType == R.layout.item_index_bookshelf_list_adv) {
                    holder.findView<AdvTypeTextView>(R.id.view_close)
                        .setType(adv.type)
                }
                if (adv.type == 3) {
                    clContainer.setOnClickListener(null)
                }
                holder.loadImage(R.id.iv_cover, adv.imageUrl) {
                    ImageLoadUtils.applyCoverOptions(this, context)
                }
                holder.setOnClickListener(R.id.view_close) {
                    closeAdvClicklistener(this)
                }
            }
            else -> {
                if (holder.itemViewType == R.layout.item_index_bookshelf_grid) {
                    // A grid cell shows only the item's first book.
                    val bookMix = getItem(position).book[0]
                    holder.setText(R.id.tv_title, bookMix.title)
                    holder.loadImage(R.id.iv_cover, bookMix.cover) {
                        ImageLoadUtils.applyCoverOptions(this, context)
                    }
                    val checkbox = holder.findView<CheckBox>(R.id.checkbox)
                    // In edit mode the holder's tag holds the checkbox, whose own tag is the book;
                    // otherwise it holds the book, matching the two casts in itemClickListener.
                    if (editable) {
                        checkbox.visibility = View.VISIBLE
                        checkbox.tag = bookMix
                        checkbox.isChecked = selectedBooks.contains(bookMix)
                        holder.tag = checkbox
                    } else {
                        checkbox.visibility = View.GONE
                        holder.tag = bookMix
                    }
                    //小说进度
                    if (bookMix.getCurrentProgress() != null) {
                        // The stored progress gets 1 added before display, e.g. progress 4 in a
                        // 120-chapter book passes 5 and 120 to the format string; a null progress
                        // shows the unread text instead.
                        holder.setText(
                            R.id.tv_chapter_progress,
                            context.getString(
                                R.string.index_chapter_progress,
                                (bookMix.getCurrentProgress() ?: 0) + 1,
                                bookMix.chapterCount
                            )
                        )
                    } else {
                        holder.setTextRes(R.id.tv_chapter_progress, R.string.unread)
                    }
                    //是否更新
                    holder.setVisibility(R.id.iv_update, if (bookMix.isUpdate) View.VISIBLE else View.GONE)

                    // Taps go to itemClickListener, which selects or opens the book depending on
                    // edit mode.
                    holder.setItemClickListener(itemClickListener)
                } else if (holder.itemViewType == R.layout.item_index_bookshelf_dir_grid) {
                    val itemData = getItem(position)
                    holder.setText(R.id.tv_title, itemData.dirTitle)
                    // Shows how many books the folder holds, e.g. a three-book folder reads 共3本.
                    holder.setText(R.id.tv_chapter_progress, "共" + itemData.book.size + "本")
                    val ids = arrayListOf(
                        R.id.ic_cover1,
                        R.id.ic_cover2,
                        R.id.ic_cover3,
                        R.id.ic_cover4
                    )
                    // The four cover slots take the first four books; slots past the folder's size
                    // get a null cover, e.g. a two-book folder loads null into slots 3 and 4.
                    for ((index, value) in ids.withIndex()) {
                        val bookMix = itemData.book.getOrNull(index)
                        holder.loadImage(value, bookMix?.cover)
                    }
                    holder.setItemClick {
                        // Opens the folder's screen, keyed by the folder title under dirname.
                        val router = ARouter.getInstance().build("/index/book_division")
                        router.withString("dirname", itemData.dirTitle)
                        router.navigation(it.context)
                    }
                } else if (holder.itemViewType == R.layout.item_index_bookshelf_dir_list) {
                    // Same binding as the grid folder, using the list layout's views.
                    val itemData = getItem(position)
                    holder.setText(R.id.tv_title, itemData.dirTitle)
                    holder.setText(R.id.tv_chapter_progress, "共" + itemData.book.size + "本")
                    val ids = arrayListOf(
                        R.id.ic_cover1,
                        R.id.ic_cover2,
                        R.id.ic_cover3,
                        R.id.ic_cover4
                    )
                    for ((index, value) in ids.withIndex()) {
                        val bookMix = itemData.book.getOrNull(index)
                        holder.loadImage(value, bookMix?.cover)
                    }
                    holder.setItemClick {
                        val router = ARouter.getInstance().build("/index/book_division")
                        router.withString("dirname", itemData.dirTitle)
                        router.navigation(it.context)
                    }
                } else if (holder.itemViewType == R.layout.item_index_bookshelf_list) {
                    val itemData = getItem(position)
                    // List rows also show only the item's first book.
                    val bookMix = itemData.book[0]
                    holder.setText(R.id.tv_title, bookMix.title)
                    // Shared by the delete and pin actions behind the slid row; each one writes
                    // through BookShelfDb and then closes the row without animation.
                    val listener = View.OnClickListener {
                        when (it.id) {
                            R.id.tv_delete -> {
                                BookShelfDb.deleteBook(
                                    bookMix.bookId,
                                    bookMix.source
                                )
                                closeSlideLayout(false)
                            }
                            R.id.tv_top -> {
                                // Toggles the pin on the book, then saves it.
                                if (bookMix.isTop) {
                                    bookMix.cancelTop()
                                } else {
                                    bookMix.makeTop()
                                }
                                BookShelfDb.updateBook(bookMix)
                                closeSlideLayout(false)
                            }
                        }
                    }

                    // The pin action's label names the opposite of the current state.
                    holder.setTextRes(
                        R.id.tv_top,
                        if (bookMix.isTop) R.string.book_cancel_top else R.string.book_top
                    )
                    holder.setOnClickListener(R.id.tv_delete, listener)
                    holder.setOnClickListener(R.id.tv_top, listener)

                    // With the adapter as its callback, the slide layout reports to it which row
                    // opens; the key provider identifies this row by the book id.
                    val rvSlideLayout = holder.findView<RvSlideLayout>(R.id.RvSlideLayout)
                    rvSlideLayout.apply {
                        setCallback(this@IndexBookshelfRvAdapter)
                        setKeyProvider(object : RvSlideLayout.KeyProvider {
                            override fun getKey(): String {
                                return bookMix.bookId
                            }

                        })
                    }
                    // Pinned rows are drawn in the selected state.
                    rvSlideLayout.contentView.isSelected = bookMix.isTop

                    holder.loadImage(R.id.iv_cover, bookMix.cover) {
                        ImageLoadUtils.applyCoverOptions(this, context)
                    }

                    // No divider is drawn above the first book row, which follows the header row.
                    holder.setVisibility(
                        R.id.view_line,
                        if (holder.adapterPosition != getHeaderCount()) View.VISIBLE else View.GONE
                    )

                    val checkbox = holder.findView<CheckBox>(R.id.checkbox)
                    // Edit mode hides the last-update time and the update mark, and hangs the
                    // checkbox on the content view's tag, where itemClickListener looks for it.
                    if (editable) {
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = selectedBooks.contains(bookMix)
                        holder.setVisibility(
                            R.id.tv_last_read,
                            View.INVISIBLE
                        )
                        holder.setVisibility(R.id.iv_update, View.GONE)
                        checkbox.tag = bookMix
                        rvSlideLayout.contentView.tag = checkbox
                    } else {
                        checkbox.visibility = View.GONE
                        // updateTime is multiplied by 1000 before formatting, so it is taken as
                        // seconds; zero or below hides the text.
                        if (bookMix.updateTime <= 0) {
                            holder.setVisibility(
                                R.id.tv_last_read,
                                View.INVISIBLE
                            )
                        } else {
                            holder.setVisibility(
                                R.id.tv_last_read,
                                View.VISIBLE
                            )
                            holder.setText(
                                R.id.tv_last_read,
                                "${
                                    TimeUtils.formatTime(
                                        bookMix.updateTime * 1000
                                    )
                                }更新"
                            )
                        }
                        holder.setVisibility(
                            R.id.iv_update,
                            if (bookMix.isUpdate) View.VISIBLE else View.GONE
                        )
                        rvSlideLayout.contentView.tag = bookMix
                    }
                    //小说进度
                    if (bookMix.getCurrentProgress() != null) {
                        holder.setText(
                            R.id.tv_chapter_progress,
                            context.getString(
                                R.string.index_chapter_progress,
                                (bookMix.getCurrentProgress() ?: 0) + 1,
                                bookMix.chapterCount
                            )
                        )
                    } else {
                        holder.setTextRes(R.id.tv_chapter_progress, R.string.unread)
                    }
                    // A null or blank last chapter hides the serialize-to line.
                    if (bookMix.lastChapter.isNullOrBlank()) {
                        holder.setVisibility(R.id.tv_update, View.GONE)
                    } else {
                        holder.setVisibility(R.id.tv_update, View.VISIBLE)
                        holder.setText(
                            R.id.tv_update, context.getString(
                                R.string.serialize_to,
                                bookMix.lastChapter
                            )
                        )
                    }
                    // List rows take their clicks on the slide layout's content view, whose tag
                    // was set above to match what itemClickListener casts.
                    rvSlideLayout.contentView.setOnClickListener(itemClickListener)
                }
            }
        }
    }

    /**
     * Books picked in edit mode; this same set goes to onEditableSelectedListener on each change.
     */
    val selectedBooks = HashSet<CollBookBean>()

    /**
     * Adds every item that is a CollBookBean, reports the set and redraws so those checkboxes show
     * as checked.
     */
    fun selectAll() {
        selectedBooks.addAll(items.filterIsInstance<CollBookBean>())
        onEditableSelectedListener(this, selectedBooks)
        notifyItemsChanged()
    }

    /**
     * Only reports the current set to the listener; no rows are redrawn.
     */
    fun notifySelectedChanged() {
        onEditableSelectedListener(this, selectedBooks)
    }

    /**
     * One header row sits before the items; the list binding compares against this count to spot
     * the first book row.
     */
    override fun getHeaderCount(): Int {
        return 1
    }

    /**
     * Built on first use by RecommendBookshelf.getOrCreate; release calls clearInstance on it.
     */
    val managerView: RecommendBookshelf by lazy(){
        RecommendBookshelf.getOrCreate()
    }

    /*item点击监听*/
    private val itemClickListener = View.OnClickListener {
        // In edit mode the tapped view's tag is the checkbox: it toggles, its book is added or
        // removed, and the listener then receives the set. Otherwise the tag is the book itself.
        if (editable) {
            val checkbox = it.tag as CheckBox
            checkbox.toggle()
            if (checkbox.isChecked) {
                selectedBooks.add(checkbox.tag as CollBookBean)
            } else {
                selectedBooks.remove(checkbox.tag as CollBookBean)
            }
            onEditableSelectedListener(this, selectedBooks)
        } else {
            val book = it.tag as CollBookBean
            // toReaderActivity gets the book id and a block. The block routes to the reader detail
            // screen when BookReadRecordV2 has the book, and otherwise to the store's book detail
            // with no transition, both started with request code 100 from the activity behind
            // context.
            toReaderActivity(book.bookId) {
                if (BookReadRecordV2.isAdded(book.bookId)) {
                    val router = ARouter.getInstance().build("/reader/detail")
                    router.withLong("book_id", book.bookId.toLong())
                    router.withParcelable("coll_book", book)
                    router.navigation(ActivityUtil.getActivity(context, Activity::class.java), 100)
                } else {
                    val router = ARouter.getInstance().build("/bookstore/book_detail_tran")
                    router.withLong("book_id", book.bookId.toLong())
                    router.withTransition(0, 0)
                    router.navigation(ActivityUtil.getActivity(context, Activity::class.java), 100)
                }
            }
        }
    }

    /** The rows by adapter position, for span sizes: the header row first, then the shelf's items. */
    val data: List<BookShelfItem>
        get() = listOf<BookShelfItem>(HeaderRow) + items

    /** The list was touched outside any row: an open row closes. */
    fun onTouchDown() {
        closeSlideLayout()
    }

    /** The shelf is shown (true) or paused (false); a paused shelf keeps no row open. */
    fun setActive(active: Boolean) {
        // Resuming does nothing here; pausing closes the open row without animation.
        if (!active) {
            closeSlideLayout(false)
        }
    }

    /** The shelf is gone: drops its ads and the recommend list's instance. */
    fun release() {
        // Clearing adv destroys the ad through its setter, and clearing advView redraws the rows.
        closeSlideLayout(false)
        adv = null
        advView = null
        managerView.clearInstance()
    }

    /** The header row's place in [data]. */
    private object HeaderRow : BookShelfItem() {
        /**
         * It reports no books and no folder, so only its item type sets it apart from shelf
         * entries.
         */
        override fun getBook(): List<CollBookBean> = emptyList()
        override fun isDir(): Boolean = false
        override fun getDirTitle(): String? = null
        override fun getItemType(): Int = TYPE_HEADER
    }

    /**
     * The TYPE values label entries of data by item type, while the MODE values are what
     * layoutMode holds.
     */
    companion object {
        /** The header row (recommend list, ad, way to the store): it spans the grid's row. */
        const val TYPE_HEADER = 0
        /** A book: one cell of the grid. */
        const val TYPE_BOOKS = BookShelfItem.ITEM_TYPE_BOOK
        /** A folder, heading its books: one cell of the grid. */
        const val TYPE_BOOKS_HEADER = BookShelfItem.ITEM_TYPE_DIR
        /*列表模式*/
        private const val MODE_LIST = 1
        /*表格模式*/
        private const val MODE_GRID = 2
    }
}
