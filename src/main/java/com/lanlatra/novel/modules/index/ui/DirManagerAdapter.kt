/*
 * Shows a grid of three kinds of rows, each a create-directory entry, a bookshelf directory or a
 * book, with getViewType choosing the layout by the item's class and the bindings registered in
 * init doing the drawing. Book rows act in one of two modes set by setEditable: in edit mode a tap
 * toggles the row's checkbox and adds or removes the book in selectedBooks, and otherwise it opens
 * the reader detail page. Each change to the selection passes the whole set to
 * onEditableSelectedListener. setEditable, clearSelection and selectAll then refresh the list so
 * visible checkboxes rebind from selectedBooks.
 */
package com.lanlatra.novel.modules.index.ui

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.a.lib.widget.recycler.CommonAdapterV2
import cn.a.lib.widget.recycler.holder.BaseViewHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.reader.BookshelfDirMapInner
import com.lanlatra.novel.sharebean.reader.CollBookBean
import lib.common.base.util.loadImage
import common.app.feature.main.index.support.BookshelfDirStore
import common.app.feature.main.index.support.CreateDirItem
import ext.android.view.setVisible

class DirManagerAdapter(
    val onItemClick: (Any) -> Unit,
    private val onEditableSelectedListener: (HashSet<CollBookBean>) -> Unit
) : CommonAdapterV2() {

    /**
     * View type keys, used both as typeHolderMap keys and as getViewType results.
     */
    val TYPE_CREATE_DIR = 1
    val TYPE_DIR = 2
    val TYPE_BOOK = 3

    /**
     * The same mutable set is handed to onEditableSelectedListener each time, so a kept reference
     * sees later changes; membership follows CollBookBean equality.
     */
    val selectedBooks = hashSetOf<CollBookBean>()

    private var editable = false

    init {
        val typeBinding = arrayOf(
                TYPE_BOOK to CommonAdapterV2.ViewTypeBinding<CollBookBean>(R.layout.item_index_bookshelf_in_dir_book) { _, vh, item, _ ->
                    bindCollBook(vh, item)
                },

                TYPE_CREATE_DIR to CommonAdapterV2.ViewTypeBinding<CreateDirItem>(R.layout.item_create_dir) { adapter, vh, data, _ ->
                    vh.getView<TextView>(R.id.tv_title).text = data.title.toString()
                    // The listener receives the CreateDirItem itself.
                    vh.itemView.setOnClickListener { onItemClick(data) }
                },
                TYPE_DIR to CommonAdapterV2.ViewTypeBinding<BookshelfDirMapInner>(R.layout.item_create_dir) { _, vh, data, _ ->
                    vh.getView<TextView>(R.id.tv_title).text = data.title.toString()
                    // Covers come from the stored directory map keyed by the title string; when
                    // the map or the entry is null, the four cover views are left as they are.
                    val dirMap = BookshelfDirStore.getDirMap()
                    dirMap?.get(data.title.toString())?.let { dir ->
                        val coverIds = listOf(R.id.ic_cover1, R.id.ic_cover2, R.id.ic_cover3, R.id.ic_cover4)
                        var index = 0
                        coverIds.forEach {
                            // getOrNull yields null past the directory's book count, e.g. with 2
                            // books cover1 and cover2 get covers and cover3 and cover4 get
                            // loadImage(null).
                            val bean = dir.book.getOrNull(index)
                            vh.getView<ImageView>(it).loadImage(bean?.cover)
                            index++
                        }
                    }
                    vh.itemView.setOnClickListener { onItemClick(data) }
                }
        )

        typeHolderMap = mapOf(*typeBinding)
    }

    /**
     * Fills one book row; the checkbox and click behaviour depend on editable at bind time.
     */
    private fun bindCollBook(holder: BaseViewHolder<*>, book: CollBookBean) {
        holder.getView<TextView>(R.id.tv_title).text = book.title.toString()
        holder.getView<TextView>(R.id.tv_update).text = book.updateInfo.toString()
        holder.getView<ImageView>(R.id.iv_cover).loadImage(book.cover)

        holder.getView<TextView>(R.id.tv_chapter_progress).let {
            it.text = it.context.getString(R.string.serialize_to, book.lastChapter).toString()
        }
        holder.getView<View>(R.id.iv_update).setVisible(book.isUpdate)

        val checkBox = holder.getView<CheckBox>(R.id.checkbox)
        if (editable) {
            checkBox.setVisible(true)
            // The tag carries the bound book so the click handler reads the book through the view.
            checkBox.tag = book
            // Check state is rebuilt from selectedBooks on every bind, since rows are reused.
            checkBox.isChecked = selectedBooks.contains(book)
        } else {
            checkBox.setVisible(false)
        }
        holder.itemView.setOnClickListener {
            // onItemClick runs first in both modes.
            onItemClick(book)
            if (editable) {
                // Toggling first means isChecked already holds the new state when deciding to add
                // or remove.
                checkBox.toggle()
                if (checkBox.isChecked) {
                    selectedBooks.add(checkBox.tag as CollBookBean)
                } else {
                    selectedBooks.remove(checkBox.tag as CollBookBean)
                }
                onEditableSelectedListener.invoke(selectedBooks)
            } else {
                ARouter.getInstance()
                    .build("/reader/detail")
                    .withString("book_id", book.bookId)
                    .withParcelable("coll_book", book)
                    .withInt("book_chapter_count", book.chapterCount)
                    .navigation(it.context)
            }
        }
    }

    /**
     * Anything that is neither a CreateDirItem nor a CollBookBean gets the directory binding.
     */
    override fun getViewType(item: Any): Int {
        return when (item) {
            is CreateDirItem -> TYPE_CREATE_DIR
            is CollBookBean -> TYPE_BOOK
            else -> TYPE_DIR
        }
    }


    /**
     * Re-sends the current selection without changing it.
     */
    fun notifySelectedChanged() {
        onEditableSelectedListener.invoke(selectedBooks)
    }

    /**
     * Does nothing when the mode is unchanged; entering edit mode clears the selection, leaving it
     * only rebinds, so the set is kept but the checkboxes hide.
     */
    fun setEditable(editable: Boolean) {
        if (editable != this.editable) {
            this.editable = editable
            if (editable) {
                clearSelection()
            } else {
                notifyDataSetChanged()
            }
        }


    }

    fun clearSelection() {
        selectedBooks.clear()
        onEditableSelectedListener.invoke(selectedBooks)
        notifyDataSetChanged()
    }

    fun selectAll() {
        // Only book items are added; directory and create entries are skipped, and books already
        // selected are not added twice.
        selectedBooks.addAll(currentItems.filterIsInstance<CollBookBean>())
        onEditableSelectedListener.invoke(selectedBooks)
        notifyDataSetChanged()
    }
}
