/*
 * Base adapter that keeps a lazily created item list and turns list edits into the matching
 * RecyclerView notifications, shifted by getHeaderCount(). Each bound row goes to onBindItem, or
 * to onBindEmpty when there is no data. With a positive getBindDelay(), binding is handed to a
 * DelayedBindTracker that gets this adapter as its BindListener. Context and recycler view are
 * captured on attach or on first view creation and read back through getters that throw when they
 * are absent.
 */
package com.lanlatra.basic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelayedBindTracker
import com.lanlatra.basic.util.ListUtils

abstract class CommonRecyclerViewAdapter<D> : RecyclerView.Adapter<CommonViewHolder>(),
    DelayedBindTracker.BindListener<CommonViewHolder> {

    private var attachedRecyclerView: RecyclerView? = null
    private var attachedContext: Context? = null
    private var itemList: MutableList<D>? = null
    private var delayedBindTracker: DelayedBindTracker<CommonViewHolder>? = null

    open fun getEmptyCount(): Int {
        return 0
    }

    /**
     * A positive bind delay (ms) routes binding through DelayedBindTracker instead of binding
     * immediately.
     */
    open fun getBindDelay(): Long = 0

    open fun getHeaderCount(): Int = 0

    final override fun getItemCount(): Int = computeItemCount()

    // 有数据时为数据数量，否则为空视图数量
    open fun computeItemCount(): Int {
        // Example: with no data and getEmptyCount() of 1 there is one row, bound through
        // onBindEmpty; three items give three rows.
        val count = dataCount
        return if (count == 0) getEmptyCount() else count
    }

    open val dataCount get() = itemList?.size ?: 0

    val items: MutableList<D>
        get() {
            // Creates and stores the list on first access, so callers can add through items before
            // any data is set, though such direct edits send no notifications.
            return itemList ?: mutableListOf<D>().also {
                this@CommonRecyclerViewAdapter.itemList = it
            }
        }

    fun getItem(position: Int): D {
        return items[position - getHeaderCount()]
    }

    open fun addAll(all: Collection<D>) {
        val items = items
        val oldItemCount = items.size
        items += all
        // Example: with 3 items and 1 header, adding 2 notifies inserts at adapter positions 4 and
        // 5.
        this.notifyItemRangeInserted(oldItemCount + getHeaderCount(), all.size)
        this.onItemsChanged()
    }

    fun replaceAll(data: Collection<D>) {
        val items = itemList
        if (items != null) {
            // Reuses the existing list instance, so references taken earlier from items see the
            // new contents.
            items.clear()
            items.addAll(data)
        } else {
            this.itemList = ArrayList(data)
        }
        notifyItemsChanged()
    }

    open fun add(item: D) {
        if (items.add(item)) {
            // The item is appended, so it sits at the last index even when an equal one is earlier.
            val position = items.lastIndex
            notifyItemInserted(position + getHeaderCount())
            onItemsChanged()
        }
    }

    /** Reverses the items in place (a list shown oldest-last turns newest-last). */
    fun reverseOrder() {
        itemList?.reverse()
        notifyItemsChanged()
    }

    open fun onItemsChanged() {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val layoutRes = getLayoutRes(viewType)
        // The default view type is 0 and getLayoutRes returns the view type, so a subclass must
        // supply a layout id through one of these methods.
        if (layoutRes == 0) {
            throw RuntimeException("请重写onCreateViewHolder或getLayoutRes方法")
        }
        if (attachedContext == null) {
            attachedContext = parent.context
        }
        val itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return CommonViewHolder(itemView)
    }

    open fun getLayoutRes(viewType: Int) = viewType

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        if (getBindDelay() > 0) {
            // The holder is left to the tracker. onBindItemCompact, the BindListener callback,
            // runs the same empty/item dispatch as the immediate branch.
            getDelayedBindTracker().schedule(holder)
        } else {
            if (dataCount == 0) {
                onBindEmpty(holder, position)
            } else {
                onBindItem(holder, position, getItem(position))
            }
        }
    }

    override fun onBindItemCompact(holder: CommonViewHolder, position: Int) {
        if (dataCount == 0) {
            onBindEmpty(holder, position)
        } else {
            onBindItem(holder, position, getItem(position))
        }
    }

    open fun onBindItem(holder: CommonViewHolder, position: Int, item: D) {

    }

    open fun onBindEmpty(holder: CommonViewHolder, position: Int) {

    }

    open fun removeAt(position: Int): D {
        val remove = items.removeAt(position)
        notifyItemRemoved(position + getHeaderCount())
        onItemsChanged()
        return remove
    }

    open fun remove(item: D): Boolean {
        val index = items.indexOf(item)
        // indexOf and remove both match the first equal item, so the notified position is the one
        // actually removed.
        if (items.remove(item)) {
            notifyItemRemoved(index + getHeaderCount())
            onItemsChanged()
            return true
        }
        return false
    }

    open fun clear() {
        // Dropping the list instead of clearing it detaches any list a caller got from items
        // earlier.
        itemList = null
        notifyItemsChanged()
    }

    fun getDelayedBindTracker(): DelayedBindTracker<CommonViewHolder> {
        // Built only once, so the delay read here is kept even if getBindDelay() later changes.
        // recyclerView must already be attached, or this throws.
        return delayedBindTracker ?: DelayedBindTracker(getBindDelay(), recyclerView, this).also {
            delayedBindTracker = it
        }
    }

    @CallSuper
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (attachedContext == null) {
            attachedContext = recyclerView.context
        }
        this.attachedRecyclerView = recyclerView
    }

    @CallSuper
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.attachedRecyclerView = null
    }

    fun copyItems() {
        itemList?.let {
            // After the swap, edits through items no longer touch a list the caller passed in or
            // kept.
            itemList = ListUtils.copyToMutable(it)
            notifyItemsChanged()
        }
    }

    open fun notifyItemsChanged() {
        notifyDataSetChanged()
    }

    // Null until a view holder is created or the adapter is attached; reading it earlier throws.
    val context: Context get() = attachedContext!!

    val recyclerView: RecyclerView get() = attachedRecyclerView!!

    /**
     * The JvmName stops this getter from clashing with the isEmpty() function on the JVM. Elvis
     * binds tighter than ==, so a null list counts as empty.
     */
    val isEmpty @JvmName("isEmptyValue") get() = this.itemList?.size ?: 0 == 0

    fun isEmpty(): Boolean = isEmpty
}
