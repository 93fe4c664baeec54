/*
 * Shows a row of feedback tags where at most one is selected at a time. Each tag view carries its
 * bean as a view tag, and the shared click listener reads that bean back, stores it in selectedTag
 * and rebinds every row, so only the matching row is drawn as selected.
 */
package com.lanlatra.novel.modules.user.adapter

import android.view.View
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules.user.bean.FeedbackTag
import com.lanlatra.basic.R

/** 意见反馈的标签适配器 */
class FeedbackTagRvAdapter : CommonRecyclerViewAdapter<FeedbackTag>() {

    private val tagClickListener = View.OnClickListener {
        val bean = it.tag as FeedbackTag
        // Tapping the tag that is already selected changes nothing, so a click can never clear the
        // selection.
        if (selectedTag != bean) {
            selectedTag = bean
            notifyDataSetChanged()
        }
    }

    var selectedTag: FeedbackTag? = null

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_feedback_tag
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = getItem(position)
        holder.setText(R.id.tv_tag, item.name)
        holder.setSelected(R.id.tv_tag, item == selectedTag)
        holder.setViewTag(R.id.tv_tag, item)
        holder.setOnClickListener(R.id.tv_tag, tagClickListener)
    }
}
