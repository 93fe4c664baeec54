package com.lanlatra.novel.modules.reader.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.novel.modules.reader.bean.CorrectTag
import com.lanlatra.novel.modules.reader.widget.SpinnerErrorAdapter
import com.lanlatra.novel.modules_reader.R

/**
 * The error report form on a chapter: the tag (chosen in the list of [tags], [selected] first) and
 * a description; submit calls [onSubmit] with the text, the chapter it is about and the tag's type.
 */
class BookCorrectDialog(
    context: Context,
    tags: ArrayList<CorrectTag>,
    selected: CorrectTag,
    title: String?,
    chapterName: String,
    private val onSubmit: (content: String, correctSource: String, type: Int) -> Unit
) : Dialog(context) {

    /**
     * Starts as [selected], so submitting without picking from the list sends that tag's type.
     */
    private var tag: CorrectTag = selected

    init {
        val body = column("${title ?: ""} $chapterName", selected.name)
        // The tag's text view is the last child that column adds (the content line). Each pick in
        // the list rewrites it.
        val tagView = body.getChildAt(body.childCount - 1) as android.widget.TextView
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = SpinnerErrorAdapter { tag = it; tagView.text = it.name }.apply { replaceAll(tags) }
        body.addView(list)
        val input = EditText(context)
        input.hint = context.getString(R.string.reader_correct_hint)
        body.addView(input)
        body.button(context.getString(R.string.reader_correct_submit)) {
            // The chapter name goes in as the correct source. The type is that of the tag picked
            // last.
            onSubmit(input.text.toString(), chapterName, tag.type)
            dismiss()
        }
    }
}
