/*
 * Binds correction tags as rows showing each tag's name and passes the clicked tag to the callback
 * given at construction.
 */
package com.lanlatra.novel.modules.reader.widget

import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules.reader.bean.CorrectTag
import com.lanlatra.novel.modules_reader.R

class SpinnerErrorAdapter(private val onItemClickListener: (CorrectTag) -> Unit) :
    CommonRecyclerViewAdapter<CorrectTag>() {
    override fun onBindItem(holder: CommonViewHolder, position: Int, item: CorrectTag) {
        holder.setText(R.id.textView, item.name)
        // A new listener is set on every bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onItemClickListener.invoke(item) }
    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.spinner_item_layout
    }
}
