/*
 * Adapter that can fold a long item list into a short preview plus a toggle entry. setItems stores
 * the full list and pushes the result of computeVisibleItems into the adapter, and the expanded
 * flag decides which form is built. setExpanded only records the flag, so the visible list changes
 * on the next computeVisibleItems or setItems call; beginTransition can be called first to animate
 * that change.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment.author

import android.content.Context
import android.view.ViewGroup
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.lanlatra.basic.adapter.kotlin.CommonAdapterOld

class SeeMoreAdapter(context: Context, typeByItem: (Any) -> Int?) :
    CommonAdapterOld(context, typeByItem) {

    //当前大于阈值时，是否全部展开
    private var expanded = false

    //大于该数量则显示折叠效果
    private val collapseThreshold = 999

    //全部展开 原列表
    private var expandItems: MutableList<Any> = mutableListOf()

    //折叠列表
    private var collapseItems: MutableList<Any> = mutableListOf()
    /**
     * Full list last passed to setItems and the source for both folded forms.
     */
    private var allItems: List<Any> = mutableListOf()

    /**
     * Delays a 300 ms AutoTransition on parentView so the next layout change inside it animates.
     */
    fun beginTransition(parentView: ViewGroup) {
        val recyclerViewTransition: Transition = AutoTransition()
        recyclerViewTransition.setDuration(300)
        TransitionManager.beginDelayedTransition(parentView, recyclerViewTransition)
    }

    fun computeVisibleItems(): List<Any> {
        // Lists at or below the threshold are shown as given. Above it, the reused buffers are
        // cleared and refilled: expanded gives every item plus the collapse label, collapsed gives
        // the first three plus the expand label. Example: 1000 items collapsed yields 4 entries.
        return if (allItems.size > collapseThreshold) {
            //折叠区域
            if (expanded) {
                expandItems.clear()
                expandItems.addAll(allItems)
                expandItems.add("收起")
                expandItems
            } else {
                collapseItems.clear()
                for (i in 0..2) {
                    collapseItems.add(allItems[i])
                }
                collapseItems.add("展开")
                collapseItems
            }
        } else {
            allItems
        }
    }

    fun setItems(items: List<Any>) {
        this.allItems = items
        replaceData(computeVisibleItems())
    }


    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun isExpanded(): Boolean {
        return expanded
    }

}
