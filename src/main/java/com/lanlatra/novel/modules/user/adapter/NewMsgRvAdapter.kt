/*
 * Lists notification messages with load-more paging and an optional selection mode. Outside that
 * mode a row click is passed to the constructor callback. Inside it, the click toggles the row's
 * check box and adds the bean to or removes it from selectedItems. Every selection change calls
 * selectionChangedCallback, and the batch actions (select all, remove, mark read) notify that
 * callback and rebind all rows; remove and mark read also clear the selection.
 */
package com.lanlatra.novel.modules.user.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import app.common.util.date.TimeFormatter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.novel.modules.user.bean.MessageListBean
import com.lanlatra.basic.R

class NewMsgRvAdapter(private val onItemClickListener: (item: MessageListBean) -> Unit) :
    LoadMoreCommonRecyclerViewAdapter<MessageListBean>() {

    /**
     * This is a hash set, so membership relies on MessageListBean equality, and selectAll adds
     * nothing twice.
     */
    val selectedItems = hashSetOf<MessageListBean>()

    /**
     * 当前是否处于选择模式
     */
    var selectionMode: Boolean = false
        set(value) {
            // Entering selection mode always starts with nothing selected. Leaving it hides the
            // boxes but keeps selectedItems as they were.
            if (field != value) {
                field = value
                if (value) {
                    selectedItems.clear()
                    selectionChangedCallback?.invoke()
                }
                notifyDataSetChanged()
            }
        }
    var selectionChangedCallback: (() -> Unit)? = null
    private val itemClickListener = View.OnClickListener {
        if (selectionMode) {
            // In selection mode the row's tag is the CheckBox set in onBindItem, and the bean is
            // read from the box's own tag.
            val view = (it.tag as CheckBox).apply { toggle() }
            val item = view.tag as MessageListBean
            if (view.isChecked) {
                selectedItems.add(item)
            } else {
                selectedItems.remove(item)
            }
            selectionChangedCallback?.invoke()
        } else {
            val bean = it.tag as MessageListBean
            onItemClickListener(bean)
        }
    }


    fun selectAll() {
        selectedItems.addAll(this.items)
        selectionChangedCallback?.invoke()
        notifyDataSetChanged()
    }

    /**
     * 清除选中状态
     */
    fun clearSelection() {
        selectedItems.clear()
        selectionChangedCallback?.invoke()
        notifyDataSetChanged()
    }

    /**
     * 移除消息
     */
    fun removeMessages(ids: Array<MessageListBean>) {
        // Matching beans are removed by equality. The whole selection is cleared, not just the
        // removed ones.
        this.items.removeAll(ids)
        selectedItems.clear()
        selectionChangedCallback?.invoke()
        notifyDataSetChanged()
    }

    /**
     * 标记为已读
     */
    fun markAsRead(ids: Array<MessageListBean>) {
        ids.forEach {
            // A status of 1 is what onBindItem treats as read, so the red dot disappears on
            // rebind.
            it.status = 1
        }
        selectedItems.clear()
        selectionChangedCallback?.invoke()
        notifyDataSetChanged()
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_new_notify_msg
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: MessageListBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)
        // The time is scaled by 1000 before formatting, for example 1700 becomes 1700000.
        holder.setText(R.id.tv_time, TimeFormatter.format(item.time * 1000L))
        holder.setVisibility(R.id.view_redpoint, if (item.status == 1) View.GONE else View.VISIBLE)
        holder.setImageResource(
            R.id.iv_icon, when (item.type) {
                // Any type not listed falls back to the same icon as 0, 1, 2 and 7.
                0, 1, 2, 7 -> R.drawable.ic_notify_msg_system2
                3, 4, 5 -> R.drawable.ic_notify_msg_withdrawal
                6, 9, 10 -> R.drawable.ic_notify_msg_normal2
                8 -> R.drawable.ic_notify_msg_findbook
                else -> R.drawable.ic_notify_msg_system2
            }
        )
        val checkBox = holder.findView<CheckBox>(R.id.cb_check)
        val timeView = holder.findView<TextView>(R.id.tv_time)
        checkBox.isEnabled = true
        checkBox.isVisible = selectionMode
        timeView.isVisible = !selectionMode
        // The row tag switches between the bean and the CheckBox with the mode, which matches what
        // itemClickListener casts it to.
        if (selectionMode) {
            checkBox.tag = item
            checkBox.isChecked = selectedItems.contains(item)
            holder.setTag(checkBox)
        } else {
            holder.setTag(item)
        }
        holder.setItemClickListener(itemClickListener)
    }
}
