/*
 * View holder that looks up child views by id once, caches them in a sparse array, and offers
 * chainable setters for text, visibility, clicks, tags and images that all use that lookup. Image
 * loading is handed to ImageLoadUtils together with an optional Glide request modifier.
 */
package com.lanlatra.basic.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CallbackClickListener
import com.bumptech.glide.RequestBuilder
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.ImageLoadUtils
import lib.kit.base.util.TextSettable
import lib.kit.base.util.ViewFinder

@Suppress("unused")
open class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ViewFinder {

    private val views = SparseArrayCompat<View?>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(@IdRes id: Int): T {
        // Asking for the item view's own id returns the item view itself, with no search and no
        // caching.
        if (id == itemView.id) {
            return itemView as T
        }
        var view = views.get(id)
        // A null entry, whether the id was never looked up or was not found before, triggers a
        // fresh search. Found views are reused for the life of the holder.
        if (view == null) {
            val itemView = this.itemView
            view = when (itemView) {
                is ViewFinder -> {
                    itemView.findChildView<View>(id)
                }
                else -> {
                    itemView.findViewById<View>(id)
                }
            }
            views.put(id, view)
        }
        return view as T
    }

    override fun <T : View> findChildView(viewId: Int): T {
        return itemView.findViewById(viewId)
    }

    fun <T : View> getView(@IdRes id: Int): T = findView(id)

    fun setText(@IdRes id: Int, text: CharSequence?): CommonViewHolder {
        val view = findView<View>(id)
        // TextSettable is checked before TextView, so a view that is both takes the TextSettable
        // path; other view types are left unchanged.
        if (view is TextSettable) {
            view.setText(text)
        } else if (view is TextView) {
            view.text = text
        }
        return this
    }

    fun setTextRes(@IdRes id: Int, @StringRes resId: Int): CommonViewHolder {
        setText(id, DpUtil.getString(getContext(), resId))
        return this
    }

    fun setImageResource(@IdRes id: Int, resId: Int) {
        findView<ImageView>(id).setImageResource(resId)
    }

    fun setTag(tag: Any?) {
        itemView.tag = tag
    }

    /** The item view's tag. */
    var tag: Any?
        @JvmName("getItemTag") get() = itemView.tag
        /**
         * The JvmNames avoid a JVM clash with setTag(Any?). Writing the property goes through
         * setTag, so both paths set itemView.tag.
         */
        @JvmName("setItemTag") set(value) = setTag(value)

    fun getContext(): Context {
        return itemView.context
    }

    fun setViewTag(@IdRes id: Int, tag: Any?): CommonViewHolder {
        findView<View>(id).tag = tag
        return this
    }

    fun setSelected(@IdRes id: Int, selected: Boolean) = apply {
        findView<View>(id).isSelected = selected
    }

    fun setItemClick(onClickListener: (v: View) -> Unit) {
        // The lambda is wrapped in CallbackClickListener. Each click setter replaces any listener
        // set before.
        itemView.setOnClickListener(CallbackClickListener(onClickListener))
    }

    fun setItemClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    fun setOnItemClick(
        @IdRes id: Int,
        onClickListener: (v: View) -> Unit
    ) {
        findView<View>(id).setOnClickListener(CallbackClickListener(onClickListener))
    }

    fun setOnClickListener(@IdRes id: Int, listener: View.OnClickListener?) = apply {
        findView<View>(id).setOnClickListener(listener)
    }

    fun setEnabled(@IdRes id: Int, enabled: Boolean) {
        findView<View>(id).isEnabled = enabled
    }

    fun setChecked(@IdRes id: Int, checked: Boolean) {
        // The id must refer to a CompoundButton, or the cast at this call fails.
        findView<CompoundButton>(id).isChecked = checked
    }

    fun setVisibility(@IdRes id: Int, visibility: Int) = apply {
        findView<View>(id).visibility = visibility
    }

    fun loadImage(
        @IdRes id: Int,
        anyLoad: Any?,
        modifier: (RequestBuilder<Drawable>.() -> RequestBuilder<*>)? = null
    ) {
        // The true argument and the optional modifier go straight to ImageLoadUtils; the modifier
        // can change the Glide request before it loads.
        ImageLoadUtils.load(findView<ImageView>(id), anyLoad, true, modifier)
    }

    fun loadImageEncrypt(
        @IdRes id: Int,
        anyLoad: Any?,
        modifier: (RequestBuilder<Drawable>.() -> RequestBuilder<*>)? = null
    ) {
        ImageLoadUtils.load(findView<ImageView>(id), anyLoad, true, modifier)
    }

    fun loadImageModel(@IdRes id: Int, model: Any?) = loadImage(id, model)

    /**
     * The resource id is passed as the load model, so it takes the same path as any other model.
     */
    fun loadImageRes(
        @IdRes id: Int,
        resId: Int,
        modifier: (RequestBuilder<Drawable>.() -> RequestBuilder<*>)? = null
    ) = loadImage(id, resId, modifier)
}
