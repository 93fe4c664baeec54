/*
 * Binds tag chips for one of two tag lists and drives their edit mode. The type picks the layout
 * and whether a click reports "add" (type 2) or "delete" (any other type), and a long press turns
 * editing on and reports "edit". While editing, each bound chip wobbles. Bound holders are tracked
 * weakly, so entering edit mode can rebind them in place instead of notifying the whole list.
 */
package cn.a.comic.home.themes

import android.annotation.SuppressLint
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.widget.CommonTextView
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import java.util.WeakHashMap

class ThemesManagerAdapter(
    private val type: Int,
    private val onTagAction: (Int, String) -> Unit
) : CommonRecyclerViewAdapter<IndexBookStoreHeatTag>() {

    companion object {
        /**
         * Dummy value stored under each key, so the weak map acts as a set of holders.
         */
        private val PRESENT = Any()
    }

    private var isEditing = false

    //固定不可移动的位置，-1表示没有
    private val fixedPosition = -1
    /**
     * Holders bound so far, held weakly so recycled or destroyed ones can be collected;
     * refreshAllHolders walks this set.
     */
    private val viewHolders = WeakHashMap<CommonViewHolder, Any?>()

    private val isMoreMode: Boolean
        get() = type == 2

    /**
     * 创建抖动动画
     */
    private fun createShakeAnimation(rate: Int): RotateAnimation {
        // Rotates 0 to 2 degrees about the view centre. CycleInterpolator(10) over 3000 ms gives
        // 10 back-and-forth swings every 3 s, about 300 ms each, repeated forever.
        return RotateAnimation(
            0f, 2f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = CycleInterpolator(rate.toFloat())
            repeatCount = Animation.INFINITE
            duration = 3000
        }
    }

    /**
     * 绑定标签数据
     */
    private fun bindTag(holder: CommonViewHolder, position: Int) {
        val item = getItem(position)

        if (isEditing) {
            // Bound positions are never -1, so with fixedPosition at -1 every chip shakes; the
            // shake is restarted on each rebind.
            if (position != fixedPosition) {
                holder.itemView.apply {
                    clearAnimation()
                    startAnimation(createShakeAnimation(10))
                }
            } else {
                holder.itemView.clearAnimation()
            }
        }

        holder.findView<CommonTextView>(R.id.tv_name).apply {
            text = item.name
            isEnabled = !isEditing || position != fixedPosition
            isSelected = this@ThemesManagerAdapter.isMoreMode
            // Reads bindingAdapterPosition at click time, so earlier removals are accounted for;
            // the action is sent whether or not editing is on.
            setOnClickListener {
                if (this@ThemesManagerAdapter.isMoreMode) {
                    onTagAction.invoke(holder.bindingAdapterPosition, "add")
                } else {
                    onTagAction.invoke(holder.bindingAdapterPosition, "delete")
                }
            }
            // The silent flag change plus refreshAllHolders skips notifyDataSetChanged, so the
            // fragment's later setEditing(true) sees no change and does not notify either. The
            // bind-time position is reported, and returning false leaves the long press
            // unconsumed.
            setOnLongClickListener {
                if (!this@ThemesManagerAdapter.isEditing) {
                    setEditingSilently(true)
                    refreshAllHolders()
                    onTagAction.invoke(position, "edit")
                }
                false
            }
        }
    }

    /**
     * 移动标签项
     */
    fun moveItem(from: Int, to: Int): Boolean {
        // Removes the item, then reinserts it: [A,B,C,D] moved from 0 to 3 gives [B,C,D,A]. The
        // move is refused only when the target equals fixedPosition.
        return if (to != fixedPosition) {
            val item = items.removeAt(from)
            items.add(to, item)
            notifyItemMoved(from, to)
            true
        } else {
            false
        }
    }

    override fun getLayoutRes(position: Int): Int {
        // Type 1 uses the "my" layout; any other type uses the "more" layout.
        return if (type == 1) {
            R.layout.item_themes_tag_my
        } else {
            R.layout.item_themes_tag_more
        }
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        bindTag(holder, position)
        // Registered after binding so that refreshAllHolders can reach this holder later.
        viewHolders[holder] = PRESENT
    }

    fun isEditing(): Boolean = isEditing

    /**
     * Only an actual change triggers a full rebind.
     */
    fun setEditing(isEditing: Boolean) {
        if (this.isEditing != isEditing) {
            this.isEditing = isEditing
            notifyDataSetChanged()
        }
    }

    /**
     * Changes the flag without rebinding; callers must refresh the views themselves, as the
     * long-press path does.
     */
    fun setEditingSilently(isEditing: Boolean) {
        this.isEditing = isEditing
    }

    fun refreshAllHolders() {
        viewHolders.keys.forEach { holder ->
            if (holder.bindingAdapterPosition >= 0) {
                bindTag(holder, holder.bindingAdapterPosition)
            }
        }
    }

}
