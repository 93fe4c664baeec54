/*
 * Feedback screen. It loads the feedback tags into a three-column grid, and on submit it checks
 * that a tag is picked and the trimmed text is not empty. It then sends both, with the user id and
 * the book and chapter taken from the starting intent. A successful send closes the screen; a
 * failed one leaves it open with the text kept, so the user can send again.
 */
package com.lanlatra.novel.modules.user.ui

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.R
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.util.showToast
import com.lanlatra.novel.modules.user.adapter.FeedbackTagRvAdapter
import com.lanlatra.repository.ApiModel

/** /user/feedback: pick a kind of feedback, write it and send it (with the book and chapter the reader passes). */
class FeedbackActivity : BaseActivity(R.layout.activity_feedback) {

    val tagAdapter = FeedbackTagRvAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindBackPressView(R.id.ib_back)
        findViewById<RecyclerView>(R.id.rv_tags).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = tagAdapter
        }
        // Only a successful reply fills the grid. A failed reply or a request error leaves it
        // empty with no message, so no tag can be picked and submit stops at the tag check.
        ApiModel.api.feedbackTags().subscribe({ if (it.isSuccess) tagAdapter.replaceAll(it.data.orEmpty()) }, {})
        findViewById<android.view.View>(R.id.tv_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val tag = tagAdapter.selectedTag
        // Trimming first means text made only of spaces counts as empty and is rejected below.
        val content = findViewById<EditText>(R.id.et_content).text.trim().toString()
        when {
            tag == null -> showToast("请选择反馈类型")
            content.isEmpty() -> showToast("请填写反馈内容")
            else -> {
                val extras = intent.extras
                // getLong returns 0 for an absent key, and the takeIf turns a missing or zero book
                // or chapter id into null, so feedback opened without a book carries no book. The
                // user id falls back to 0 when there is no user instance.
                ApiModel.api.feedback(
                    User.getInstance()?.id ?: 0, tag.id, content,
                    extras?.getLong("book_id")?.takeIf { it != 0L }, extras?.getString("book_name"),
                    extras?.getLong("book_chapter_id")?.takeIf { it != 0L }, extras?.getString("book_chapter_name")
                ).subscribe({
                    // On failure the server's own message is shown, or a generic one when the
                    // reply has none.
                    showToast(if (it.isSuccess) "感谢反馈，我们会尽快处理" else it.msg ?: "提交失败")
                    if (it.isSuccess) finish()
                }, { showToast("提交失败，请检查网络") })
            }
        }
    }
}
