/*
 * Stacks an intro text above a role line in a vertical layout; the role line stays hidden until
 * setMainRole gets a non-blank name.
 */
package com.lanlatra.novel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanlatra.basic.R

/** A book's intro, with the main role (主角) line under it when there is one. */
class NewBookIntroView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val introView = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.detail_intro_text)) }
    private val roleView = TextView(context).apply { setTextColor(0xFF888888.toInt()) }

    init {
        orientation = VERTICAL
        addView(introView)
        addView(roleView)
        roleView.visibility = View.GONE
    }

    fun setIntro(intro: String?) {
        introView.text = intro
    }

    fun setMainRole(role: String?) {
        // Null, empty and whitespace-only names all clear the text and hide the line, so the label
        // prefix is never shown alone.
        roleView.text = if (role.isNullOrBlank()) null else "主角：$role"
        roleView.visibility = if (role.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
