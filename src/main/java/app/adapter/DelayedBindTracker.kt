package app.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Binds holders a short delay after RecyclerView asks for them; a holder that is asked for again
 * before its delay ends drops the earlier bind, so a fast scroll only binds the rows it stops on.
 */
class DelayedBindTracker<VH : RecyclerView.ViewHolder>(
    private val delayMillis: Long,
    private val recyclerView: RecyclerView,
    private val listener: BindListener<VH>
) {

    interface BindListener<VH> {
        fun onBindItemCompact(holder: VH, position: Int)
    }

    /**
     * At most one pending task per holder, keyed by the holder object.
     */
    private val pending = HashMap<VH, Runnable>()

    fun schedule(holder: VH) {
        // Cancels the earlier bind, so only the latest request runs.
        pending.remove(holder)?.let { recyclerView.removeCallbacks(it) }
        val task = Runnable {
            pending.remove(holder)
            // Read when the task runs, since the holder may have moved or been removed during the
            // delay.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener.onBindItemCompact(holder, position)
            }
        }
        pending[holder] = task
        recyclerView.postDelayed(task, delayMillis)
    }
}
