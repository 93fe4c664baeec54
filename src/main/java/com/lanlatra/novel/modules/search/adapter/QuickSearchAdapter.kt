/*
 * Renders quick-search suggestions, choosing per item type which field fills the name line and
 * whether the role label beside it is shown. A tap reports the text on screen together with the
 * type to a listener, which must be set before any row is clicked.
 */
package com.lanlatra.novel.modules.search.adapter

import android.view.View
import android.widget.TextView
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules_search.R

/**
 * Description: 快搜索引
 */
class QuickSearchAdapter : CommonRecyclerViewAdapter<QuickSearchBean.ListBean>() {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.quick_search_item
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: QuickSearchBean.ListBean) {

        //UI展示
        when (item.type) {
            1 -> holder.setText(R.id.tv_name, item.name)
        }
        // Types 0 and 1 show the author under an "作者" label, type 2 shows the role under "主角", and
        // types 3 and 4 show the plain name with the label hidden. Any other type changes neither
        // the text nor the label, so a recycled row keeps what it last showed.
        when (item.type) {
            0, 1 -> {
                holder.setText(R.id.tv_name, item.authorName)
                holder.setText(R.id.roleTv, "作者")
                holder.findView<TextView>(R.id.roleTv).visibility = View.VISIBLE
            }
            2 -> {
                holder.setText(R.id.tv_name, item.roleName)
                holder.setText(R.id.roleTv, "主角")
                holder.findView<TextView>(R.id.roleTv).visibility = View.VISIBLE
            }
            3, 4 -> {
                holder.setText(R.id.tv_name, item.name)
                holder.findView<TextView>(R.id.roleTv).visibility = View.GONE
            }

        }

        holder.itemView.setOnClickListener {
            // Passes the text currently shown in tv_name rather than a bean field.
            // onItemClickListener is lateinit, so a click before setOnItemClickListener throws
            // UninitializedPropertyAccessException.
            onItemClickListener.onItemClick(holder.findView<TextView>(R.id.tv_name).text.toString(),item.type)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(text: String, type: Int)
    }

    private lateinit var onItemClickListener: OnItemClickListener
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
