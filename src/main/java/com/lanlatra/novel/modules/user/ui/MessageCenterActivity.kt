/*
 * Message centre. It loads the user's messages into the adapter and marks a message read when it
 * is tapped. In edit mode the user can select several messages and mark them read or delete them
 * in one request. The selected ids are sent comma-joined with the account id. The adapter changes
 * only after the server reports success, so a failure leaves the list as it was and shows a toast.
 */
package com.lanlatra.novel.modules.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.R
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.util.showToast
import com.lanlatra.novel.modules.user.adapter.NewMsgRvAdapter
import com.lanlatra.novel.modules.user.bean.MessageListBean
import com.lanlatra.repository.ApiModel

/** /user/message_center: the user's messages; a tap reads one, the edit mode selects several to read or delete. */
class MessageCenterActivity : BaseActivity(R.layout.activity_message_center) {

    /**
     * A tap marks only that message read, through the same path as the batch action.
     */
    val msgAdapter = NewMsgRvAdapter { markRead(arrayOf(it)) }

    /**
     * This is a getter, so the id is read again on each request; with no user it is 0.
     */
    private val accountId get() = User.getInstance()?.id ?: 0
    private val editView by lazy { findViewById<TextView>(R.id.tv_edit) }
    private val panel by lazy { findViewById<View>(R.id.ll_edit_panel) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindBackPressView(R.id.ib_back)
        findViewById<RecyclerView>(R.id.rv_msg).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = msgAdapter
        }
        // Keeps the count on the delete button in step with the selection.
        msgAdapter.selectionChangedCallback = {
            findViewById<TextView>(R.id.tv_delete).text = "删除(${msgAdapter.selectedItems.size})"
        }
        // Flips edit mode from the adapter's current state, so the button text and the panel
        // follow it.
        editView.setOnClickListener { setEditMode(!msgAdapter.selectionMode) }
        findViewById<View>(R.id.tv_select_all).setOnClickListener { msgAdapter.selectAll() }
        findViewById<View>(R.id.tv_read).setOnClickListener { markRead(msgAdapter.selectedItems.toTypedArray()) }
        findViewById<View>(R.id.tv_delete).setOnClickListener { delete(msgAdapter.selectedItems.toTypedArray()) }
        // The load-more footer goes idle after any reply, success or not, and shows an error only
        // when the request itself fails.
        ApiModel.api.messages(accountId).subscribe({
            if (it.isSuccess) msgAdapter.replaceAll(it.data.orEmpty())
            msgAdapter.loadMoreViewHolder().showIdle()
        }, { msgAdapter.loadMoreViewHolder().showError() })
    }

    private fun setEditMode(edit: Boolean) {
        msgAdapter.selectionMode = edit
        editView.text = if (edit) "完成" else "管理"
        panel.visibility = if (edit) View.VISIBLE else View.GONE
    }

    /**
     * Example: ids 3, 7 and 12 give "3,7,12".
     */
    private fun ids(items: Array<MessageListBean>) = items.joinToString(",") { it.id.toString() }

    private fun markRead(items: Array<MessageListBean>) {
        // An empty selection sends no request.
        if (items.isEmpty()) return
        ApiModel.api.readMessages(accountId, ids(items)).subscribe({
            if (it.isSuccess) msgAdapter.markAsRead(items) else showToast(it.msg ?: "操作失败")
        }, { showToast("操作失败，请检查网络") })
    }

    /**
     * Works like markRead, but a successful reply removes the rows instead of marking them read.
     */
    private fun delete(items: Array<MessageListBean>) {
        if (items.isEmpty()) return
        ApiModel.api.deleteMessages(accountId, ids(items)).subscribe({
            if (it.isSuccess) msgAdapter.removeMessages(items) else showToast(it.msg ?: "操作失败")
        }, { showToast("操作失败，请检查网络") })
    }
}
