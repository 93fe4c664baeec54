package lib.kit.base.adapter

import androidx.recyclerview.widget.RecyclerView

/** A view holder that wants to know when its view enters or leaves the window. */
interface HolderAttachListener {
    /**
     * Release in onDetachedFromAdapter whatever is started here.
     */
    fun onAttachedToAdapter(adapter: RecyclerView.Adapter<*>)

    fun onDetachedFromAdapter(adapter: RecyclerView.Adapter<*>)
}
