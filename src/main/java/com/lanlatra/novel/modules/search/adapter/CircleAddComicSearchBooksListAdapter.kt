/*
 * Shows searched comics in a load-more list and lets the user pick at most one. A tap flips the
 * tapped row's selected state and resets selectedIds to hold only that row's id, or nothing. It
 * then rebinds every row so each look is redrawn from the set, and finally passes the bean to the
 * optional callback.
 */
package com.lanlatra.novel.modules.search.adapter

import android.view.View
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules_search.R
import com.lanlatra.basic.util.CollectionUtils
import com.lanlatra.basic.util.ImageLoadUtils
import app.core.common.util.TextFormatUtils

class CircleAddComicSearchBooksListAdapter :
    LoadMoreCommonRecyclerViewAdapter<QuickSearchBean.ListBean>() {

    private var itemClickListener: ((QuickSearchBean.ListBean) -> Unit)? = null
    /**
     * Holds at most one id after any tap. getSelectedIds returns this same live set, so changes
     * made by a caller only show after the next rebind.
     */
    private var selectedIds: MutableSet<String> = mutableSetOf()
    fun getSelectedIds(): MutableSet<String> {
        return selectedIds
    }
    private val onSelectClickListener = View.OnClickListener {
        val bean = it.tag as QuickSearchBean.ListBean
        it.isSelected = !it.isSelected
        // 单选：只保留当前选中的一项
        selectedIds.clear()
        // Example: with A picked, tapping B flips B's view to selected and the set becomes {B};
        // tapping B again flips it back and the set stays empty.
        if (it.isSelected) {
            selectedIds.add(bean.id)
        }
        // A's view still has isSelected true at this point, so a full rebind is what clears it;
        // each row's state comes back from selectedIds.
        notifyDataSetChanged()
        itemClickListener?.invoke(bean)
    }

    fun getItemClickListener(): ((QuickSearchBean.ListBean) -> Unit)? = itemClickListener

    fun setItemClickListener(listener: ((QuickSearchBean.ListBean) -> Unit)?) {
        itemClickListener = listener
    }

    override fun getLayoutRes(position: Int): Int = R.layout.item_circle_add_comic_search_list

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: QuickSearchBean.ListBean) {
        holder.setText(R.id.tv_book_name, item.name)
        holder.setText(R.id.tv_actor, item.author)
        holder.setText(R.id.tv_score, "${item.score}分")
        val chapter = TextFormatUtils.formatStatus(item.status) + ":" + item.lastChapter
        holder.setText(R.id.tv_book_chapter, chapter)
        holder.loadImage(R.id.iv_books, item.cover) {
            ImageLoadUtils.applyDefaultOptions(this, context)
        }
        holder.itemView.isSelected = CollectionUtils.containsMatch(selectedIds) { s -> s == item.id }
        holder.setTag(item)
        holder.setItemClickListener(onSelectClickListener)
    }


}
