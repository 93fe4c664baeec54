/*
 * Help screen. It fetches the help groups once and hands them to the adapter for a vertical list;
 * the adapter's callback shows an item's answer in a dialog.
 */
package com.lanlatra.novel.modules.user.ui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.R
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.modules.user.adapter.HelpRvAdapter
import com.lanlatra.repository.ApiModel

/** /user/help: the help questions by group; an answer folds open under its question, a link answer shows on its own. */
class HelpActivity : BaseActivity(R.layout.activity_help) {

    /**
     * The dialog is built from the item's title and content. The positive button has no listener,
     * so tapping it only closes the dialog.
     */
    internal val helpAdapter = HelpRvAdapter { item ->
        AlertDialog.Builder(this).setTitle(item.title).setMessage(item.content).setPositiveButton("知道了", null).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindBackPressView(R.id.ib_back)
        findViewById<RecyclerView>(R.id.rv_help).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = helpAdapter
        }
        // A failed reply or a request error leaves the list empty, and no retry is made.
        ApiModel.api.help().subscribe({ if (it.isSuccess) helpAdapter.setItems(it.data) }, {})
    }

    override fun onDestroy() {
        // Item state is reset as the screen goes, before super.onDestroy. Each HelpItem keeps its
        // fold state, its row views and an animator.
        helpAdapter.resetItemStates()
        super.onDestroy()
    }
}
