/*
 * Flattens help groups into one list of group headers, each followed by its items, and opens or
 * closes an item's answer by animating its layout height while rotating its arrow. Each HelpItem
 * keeps its own state: expansionStatus (0 collapsed, 1 animating, 2 expanded), the measured answer
 * height, and the views it was last bound to, so an item must be bound before its click can
 * animate anything. While an animation runs, vertical scrolling of the host list is switched off
 * if that host is a BaseRecyclerView. Link items never fold and are handed to showDetailListener
 * instead.
 */
package com.lanlatra.novel.modules.user.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.novel.modules.user.bean.HelpGroup
import com.lanlatra.novel.modules.user.bean.HelpItem
import com.lanlatra.novel.modules.user.widget.HelpContentTextView
import com.lanlatra.basic.R

/** 帮助与反馈 */
internal class HelpRvAdapter(
    private val showDetailListener: (HelpItem) -> Unit
) : RecyclerView.Adapter<CommonViewHolder>() {

    /**
     * Holds HelpGroup and HelpItem entries mixed in one list, in the order setItems builds them.
     */
    private var items: List<Any>? = null
    /**
     * Set only while the adapter is attached, so setRecyclerScrollEnabled does nothing once it is
     * detached.
     */
    private var recyclerView: RecyclerView? = null

    private val itemClickListener = View.OnClickListener {
        val item = it.tag as HelpItem
        if (item.isLink) {
            showDetailListener(item)
        } else {
            when (item.expansionStatus) {
                // 已折叠
                0 -> {
                    item.foldView.isVisible = true
                    // A foldHeight of -1 means the answer has not been measured yet. The view is
                    // made visible first and the read is posted, so layout runs before
                    // contentHeight is taken. The cached value is then reused on later expansions
                    // until resetItemStates clears it.
                    if (item.foldHeight == -1) {
                        item.foldView.post {
                            item.foldHeight = item.foldView.contentHeight
                            expandItem(item)
                        }
                    } else {
                        expandItem(item)
                    }
                }
                // 动画中
                1 -> {
                    // ignore
                }
                // 已展开
                2 -> {
                    // A collapse animates down from full height, so the view has to be shown
                    // first. Taps while the status is 1 are ignored, so two animators never fight
                    // over the same view.
                    item.foldView.isVisible = true
                    collapseItem(item)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The layout resource id doubles as the view type, which lets onCreateViewHolder inflate it
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items?.get(position)) {
            is HelpGroup -> R.layout.item_help_group
            else -> R.layout.item_help_child
        }
    }

    /**
     * 折叠条目
     */
    private fun collapseItem(item: HelpItem) {
        // Runs in the reverse order of expandItem. The height goes from foldHeight down to 0, and
        // the view is hidden only at the end, when the status returns to 0.
        setRecyclerScrollEnabled(false)
        item.expansionStatus = 1
        item.foldView.setExpansion(false)

        val arrowAnimator = ObjectAnimator.ofFloat(
            item.arrowView, View.ROTATION, 180f, 0f
        )
        arrowAnimator.start()

        val heightAnimator = ObjectAnimator.ofInt(
            item.foldView, ViewUtils.layoutHeightProperty,
            item.foldHeight, 0
        )
        // The animator is stored on the item so that resetItemStates can cancel it.
        item.animator = heightAnimator
        heightAnimator.addListener(object : AnimatorListenerAdapter() {
            // Android's Animator.cancel also calls onAnimationEnd afterwards. A cancelled collapse
            // therefore still ends hidden, with status 0 and scrolling restored, and this handler
            // only has to stop the arrow.
            override fun onAnimationCancel(animation: Animator) {
                arrowAnimator.cancel()
            }

            override fun onAnimationEnd(animation: Animator) {
                item.foldView.isVisible = false
                item.expansionStatus = 0
                item.animator = null
                setRecyclerScrollEnabled(true)
            }
        })
        heightAnimator.start()
    }

    /**
     * RecyclerView的滑动状态
     */
    private fun setRecyclerScrollEnabled(enabled: Boolean) {
        (recyclerView as? BaseRecyclerView)?.setScrollVerticallyEnabled(enabled)
    }

    /**
     * 展开条目
     */
    private fun expandItem(item: HelpItem) {
        // The height grows from 0 to the cached foldHeight. The view stays visible afterwards and
        // the status ends at 2.
        setRecyclerScrollEnabled(false)
        item.expansionStatus = 1
        item.foldView.setExpansion(true)

        val arrowAnimator = ObjectAnimator.ofFloat(
            item.arrowView, View.ROTATION, 0f, 180f
        )
        arrowAnimator.start()

        val heightAnimator = ObjectAnimator.ofInt(
            item.foldView, ViewUtils.layoutHeightProperty,
            0, item.foldHeight
        )
        item.animator = heightAnimator
        heightAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                arrowAnimator.cancel()
            }

            override fun onAnimationEnd(animation: Animator) {
                item.animator = null
                item.expansionStatus = 2
                setRecyclerScrollEnabled(true)
            }
        })
        heightAnimator.start()
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        when (val bean = items?.get(position)) {
            is HelpGroup -> {
                holder.setText(R.id.tv_title, bean.title)
            }
            is HelpItem -> {
                holder.setText(R.id.tv_title, bean.title)
                // 已展开或动画中
                val expand = bean.expansionStatus == 2 ||
                        bean.expansionStatus == 1
                val contentView = holder.findView<HelpContentTextView>(R.id.tv_content)
                contentView.setExpansion(expand)
                // Rebinding points foldView and arrowView at this holder's current views. A later
                // click then animates whichever views now show this item.
                bean.foldView = contentView
                contentView.isVisible = expand
                // A recycled view keeps the height its last animation left; an expanded answer
                // takes its own.
                if (bean.expansionStatus == 2) ViewUtils.setLayoutHeight(contentView, bean.foldHeight)
                contentView.text = bean.content
                bean.arrowView = holder.findView(R.id.spv_arrow)
                if (bean.isLink) {
                    bean.arrowView.isVisible = false
                    holder.setVisibility(R.id.iv_link, View.VISIBLE)
                } else {
                    bean.arrowView.isVisible = true
                    bean.arrowView.rotation = if (expand) 180f else 0f
                    holder.setVisibility(R.id.iv_link, View.GONE)
                }
                holder.setViewTag(R.id.ll_title, bean)
                holder.setOnClickListener(R.id.ll_title, itemClickListener)
                // The divider is hidden under the last item of each group, which setItems flags.
                holder.setVisibility(R.id.view_line, if (bean.last) View.GONE else View.VISIBLE)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return CommonViewHolder(view)
    }

    /**
     * 重置状态
     */
    fun resetItemStates() {
        // Cancels running animators and drops the measured heights and view references, so the
        // next expansion measures again. It does not rebind the list by itself.
        items?.forEach {
            if (it is HelpItem) {
                it.animator?.cancel()
                it.animator = null
                it.expansionStatus = 0
                it.foldHeight = -1
                it.foldView = null
                it.arrowView = null
            }
        }
    }

    fun setItems(data: List<HelpGroup>?) {
        items = if (data == null) {
            null
        } else {
            val items = mutableListOf<Any>()
            data.forEach {
                // Groups whose items are null or empty are dropped, header included. For example,
                // A with 2 items, B empty and C with 1 give the list A, a1, a2, C, c1, with a2 and
                // c1 marked last.
                if (!it.items.isNullOrEmpty()) {
                    items.add(it)
                    it.items.last().last = true
                    items.addAll(it.items)
                }
            }
            items
        }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
