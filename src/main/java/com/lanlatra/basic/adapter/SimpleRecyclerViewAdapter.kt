/*
 * Minimal adapter that uses the view type as the layout id and leaves binding to
 * SimpleViewHolder.onBind. It forwards window attach and detach to holders that implement
 * HolderAttachListener. The recycler view is held weakly and set only while attached.
 */
package com.lanlatra.basic.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import lib.kit.base.adapter.HolderAttachListener
import java.lang.ref.WeakReference

/**
 * 独自处理layout资源大概简单模式
 */
abstract class SimpleRecyclerViewAdapter : RecyclerView.Adapter<SimpleViewHolder>() {

    private var recyclerViewRef: WeakReference<RecyclerView>? = null

    val context: Context
        get() = recyclerView.context

    val recyclerView: RecyclerView
        get() = recyclerViewRef?.get()!!

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(parent, getLayoutRes(viewType))
    }

    override fun onViewAttachedToWindow(holder: SimpleViewHolder) {
        if (holder is HolderAttachListener) {
            holder.onAttachedToAdapter(this)
        }
    }

    override fun onViewDetachedFromWindow(holder: SimpleViewHolder) {
        if (holder is HolderAttachListener) {
            holder.onDetachedFromAdapter(this)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerViewRef = WeakReference(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerViewRef = null
    }

    /**
     * This is not open, so subclasses choose layouts by returning layout ids from getItemViewType.
     */
    @LayoutRes
    fun getLayoutRes(viewType: Int): Int = viewType
}
