/*
 * View holder that inflates its own layout into the parent without attaching it. Binding is left
 * to subclasses through onBind, which SimpleRecyclerViewAdapter calls with the row position.
 */
package com.lanlatra.basic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import lib.kit.base.util.ViewFinder

/**
 * 独自处理layout资源大概简单模式 SimpleViewHolder
 */
open class SimpleViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)),
    ViewFinder {

    override fun <T : View> findChildView(viewId: Int): T {
        return itemView.findViewById(viewId)
    }

    val context: Context
        get() = itemView.context

    open fun onBind(position: Int) {

    }
}
