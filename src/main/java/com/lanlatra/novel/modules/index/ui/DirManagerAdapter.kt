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
    val res: (Any) -> Unit,
    private val onEditableSelectedListener: (HashSet<CollBookBean>) -> Unit
) : CommonAdapterV2() {

    val TYPE_CREATE_DIR = 1
    val TYPE_DIR = 2
    val TYPE_BOOK = 3

    val selectedBooks = hashSetOf<CollBookBean>()

    private var editable = false

    init {
        val typeBinding = arrayOf(
                TYPE_BOOK to CommonAdapterV2.ViewTypeBinding<CollBookBean>(R.layout.item_index_bookshelf_in_dir_book) { _, vh, item, _ ->
                    bindCollBook(vh, item)
                },

                TYPE_CREATE_DIR to CommonAdapterV2.ViewTypeBinding<CreateDirItem>(R.layout.item_create_dir) { adapter, vh, data, _ ->
                    vh.getView<TextView>(R.id.tv_title).text = data.title.toString()
                    vh.itemView.setOnClickListener { res(data) }
                },
                TYPE_DIR to CommonAdapterV2.ViewTypeBinding<BookshelfDirMapInner>(R.layout.item_create_dir) { _, vh, data, _ ->
                    vh.getView<TextView>(R.id.tv_title).text = data.title.toString()
                    val m = BookshelfDirStore.getDirMap()
                    m?.get(data.title.toString())?.let { dir ->
                        val listOf = listOf<Int>(R.id.ic_cover1, R.id.ic_cover2, R.id.ic_cover3, R.id.ic_cover4)
                        var index = 0
                        listOf.forEach {
                            val bean = dir.book.getOrNull(index)
                            vh.getView<ImageView>(it).loadImage(bean?.cover)
                            index++
                        }
                    }
                    vh.itemView.setOnClickListener { res(data) }
                }
        )

        typeHolderMap = mapOf(*typeBinding)
    }

    private fun bindCollBook(holder: BaseViewHolder<*>, b: CollBookBean) {
        holder.getView<TextView>(R.id.tv_title).text = b.title.toString()
        holder.getView<TextView>(R.id.tv_update).text = b.updateInfo.toString()
        holder.getView<TextView>(R.id.tv_update).text = b.updateInfo.toString()
        holder.getView<ImageView>(R.id.iv_cover).loadImage(b.cover)

        holder.getView<TextView>(R.id.tv_chapter_progress).let {
            it.text = it.context.getString(R.string.serialize_to, b.lastChapter).toString()
        }
        holder.getView<View>(R.id.iv_update).setVisible(b.isUpdate)

        val c = holder.getView<CheckBox>(R.id.checkbox)
        if (editable) {
            c.setVisible(true)
            c.tag = b
            c.isChecked = selectedBooks.contains(b)
        } else {
            c.setVisible(false)
        }
        holder.itemView.setOnClickListener {
            res(b)
            if (editable) {
                c.toggle()
                if (c.isChecked) {
                    selectedBooks.add(c.tag as CollBookBean)
                } else {
                    selectedBooks.remove(c.tag as CollBookBean)
                }
                onEditableSelectedListener.invoke(selectedBooks)
            } else {
                ARouter.getInstance()
                    .build("/reader/detail")
                    .withString("book_id", b.bookId)
                    .withParcelable("coll_book", b)
                    .withInt("book_chapter_count", b.chapterCount)
                    .navigation(it.context)
            }
        }
    }

    override fun getViewType(item: Any): Int {
        return when (item) {
            is CreateDirItem -> TYPE_CREATE_DIR
            is CollBookBean -> TYPE_BOOK
            else -> TYPE_DIR
        }
    }


    fun notifySelectedChanged() {
        onEditableSelectedListener.invoke(selectedBooks)
    }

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
        selectedBooks.addAll(currentItems.filterIsInstance<CollBookBean>())
        onEditableSelectedListener.invoke(selectedBooks)
        notifyDataSetChanged()
    }
}
