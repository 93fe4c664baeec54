/*
 * Lets the user edit their own list of tags against a list of the remaining tags, one adapter for
 * each. On lazy init it registers on RxBus, attaches both adapters and the drag helper, and loads
 * the tags. Loading fills the user's list from LocalHome, fetches or reuses heat tags for both
 * types, and shows in the lower list only the tags not already chosen. Clicking a chosen tag moves
 * it down, clicking a remaining tag moves it up, and dragging reorders the user's list. Each of
 * these marks the list as changed. Leaving edit mode saves the list when it changed and posts the
 * outcome on "open_menu_themes_all".
 */
package cn.a.comic.home.themes

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.view.use.UseFragment
import com.lanlatra.basic.service.getService
import com.app.theme.api.ThemeService
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.util.registerWith
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.novel.sharebean.LocalGender
import com.lanlatra.novel.sharebean.LocalHome
import shared.ui.binding.delegate.bindView
import java.lang.ref.WeakReference

class ThemesManagerFragment : UseFragment(), View.OnClickListener {

    /**
     * Set by any add, delete or drag. On leaving edit mode it decides whether the list is saved
     * and which event is posted.
     */
    private var isChanged = false

    private val mEditView by bindView<TextView>(R.id.edit_themes)

    private val mMyRecyclerView by bindView<RecyclerView>(R.id.rv_themes_my)
    private val mMoreRecyclerView by bindView<RecyclerView>(R.id.rv_themes_more)

    private val themeService by lazy { getService(ThemeService::class.java) }

    override val contentLayoutId: Int
        get() = R.layout.fragment_themes_manager

    override fun onLazyInit() {
        super.onLazyInit()
        registerRxBus()
        setupRecyclers()
        loadTags()
    }

    private fun registerRxBus() {
        RxBus.get().registerWith(this)
    }

    private fun setupRecyclers() {
        mMyRecyclerView.adapter = myAdapter
        mMoreRecyclerView.adapter = moreAdapter

        mMyRecyclerView.isNestedScrollingEnabled = false
        mMoreRecyclerView.isNestedScrollingEnabled = false

        // Only the user's own list gets drag reordering.
        itemTouchHelper.attachToRecyclerView(mMyRecyclerView)

        mEditView.setOnClickListener(this)
    }

    //获取性别type
    private fun getGenderType(): Int {
        // A stored gender of 0 is treated as 1; any other value is used as is, including as the
        // type compared in refreshTags.
        val localGender = LocalGender.getGender()
        return if (localGender == 0) 1 else localGender
    }

    private fun exitEditingMode() {
        myAdapter.setEditing(false)
        if (isChanged) {
            isChanged = false
            // Saves the current order of the user's tags under the gender type and posts
            // "refresh"; with no change it posts "false" instead.
            LocalHome.save(getGenderType(), myAdapter.items)
            RxBus.get().post("open_menu_themes_all","refresh")
        } else {
            RxBus.get().post("open_menu_themes_all","false")
        }
    }

    private fun enterEditingMode() {
        myAdapter.setEditing(true)
    }

    /**
     * Each of these serves both as the adapter type and as the request type passed to getHeatTags.
     */
    private val myType = 1
    private val moreType = 2
    /**
     * Per-type caches of fetched tags; once filled, they are reused and not fetched again.
     */
    private val myTags = mutableListOf<IndexBookStoreHeatTag>()

    private val moreTags = mutableListOf<IndexBookStoreHeatTag>()


    //只在type与性别一致时，用未添加的标签刷新更多列表
    private fun refreshTags(localGenderType: Int, type: Int, tags: List<IndexBookStoreHeatTag>) {
        // For example, tags with ids 1, 2 and 3 and a user list holding id 2 leave 1 and 3 in the
        // more list. removeAll drops the matching instances taken from tags itself. Results whose
        // type differs from the gender type are cached but never shown.
        if (type == localGenderType) {
            val addedTags = mutableListOf<IndexBookStoreHeatTag>()
            myAdapter.items.forEach {
                val list = mutableListOf<IndexBookStoreHeatTag>()
                tags.forEach { heatTag ->
                    if (heatTag.id == it.id) {
                        list.add(heatTag)
                    }
                }
                addedTags.addAll(list)
            }
            val notAddedTags = tags.toMutableList()
            notAddedTags.removeAll(addedTags)
            moreAdapter.replaceAll(notAddedTags)
        }
    }

    private fun loadTags() {
        // Runs on the main thread 350 ms later. The user's list is replaced at once, while the
        // more list fills from the cache or when a response arrives.
        mEditView.postDelayed({
            myAdapter.replaceAll(LocalHome.get(getGenderType()).home)
            // Captured once, so responses arriving later are compared with the gender type in
            // effect at load time.
            val localGenderType = getGenderType()
            if (myTags.isEmpty()) {
                // With no service nothing is fetched and the more list keeps its contents; a null
                // result is ignored.
                themeService?.getHeatTags(myType) {
                    it?.let {
                        myTags.addAll(it)
                        refreshTags(localGenderType, myType, myTags)
                    }
                }
            } else {
                refreshTags(localGenderType, myType, myTags)
            }
            if (moreTags.isEmpty()) {
                themeService?.getHeatTags(moreType) {
                    it?.let {
                        moreTags.addAll(it)
                        refreshTags(localGenderType, moreType, moreTags)
                    }
                }
            } else {
                refreshTags(localGenderType, moreType, moreTags)
            }
            // Runs right after the requests are sent, not after they complete, so each load ends
            // in edit mode.
            enterEditingMode()
        }, 350)
    }

    @Subscribe(tags = [Tag("refresh_menu_themes_manager")])
    fun onRefreshRequested(command: String) {
        loadTags()
    }

    private val myAdapter by lazy {
        ThemesManagerAdapter(myType) { position, action ->
            when (action) {
                "delete" -> delete(position)
                "edit" -> enterEditingMode()
            }
        }
    }

    private fun delete(position: Int) {
        // Marked as changed before the removal. Any exception, such as one from an out-of-range
        // position, is caught and dropped, leaving both lists as they were.
        isChanged = true
        try {
            val item = myAdapter.removeAt(position)
            moreAdapter.add(item)
        } catch (e: Exception) {

        }
    }

    private val moreAdapter by lazy {
        ThemesManagerAdapter(moreType) { position, action ->
            when (action) {
                "add" -> addTag(position)
            }
        }
    }



    private fun addTag(position: Int) {
        // Mirrors delete in the opposite direction; the flag is set even if the removal throws.
        isChanged = true
        try {
            val item: IndexBookStoreHeatTag = moreAdapter.removeAt(position)
            myAdapter.add(item)
        } catch (e: Exception) {

        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mEditView -> {
                // The edit button toggles edit mode; exiting also saves and notifies.
                if (!myAdapter.isEditing()) {
                    enterEditingMode()
                } else {
                    exitEditingMode()
                }
            }
        }
    }

    private val mItemTouchCallback = object : ItemTouchHelper.Callback() {

        private var selectedHolderRef: WeakReference<RecyclerView.ViewHolder>? = null

        override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            // Returns true whatever moveItem reports, so the helper treats each step as completed.
            isChanged = true
            myAdapter.moveItem(
                source.bindingAdapterPosition,
                target.bindingAdapterPosition
            )
            return true
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
        }

        override fun isLongPressDragEnabled(): Boolean {
            // Dragging starts from a long press only while editing.
            return myAdapter.isEditing()
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        ): Int {
            // Drag is allowed in all four directions; the swipe flags are 0, so onSwiped never
            // runs.
            return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        }

        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
            // The idle callback can arrive with a null holder, so the weakly held last-dragged
            // view is restored instead.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                (holder ?: selectedHolderRef?.get())?.itemView?.apply {
                    alpha = 1f
                    scaleX = 1f
                    scaleY = 1f
                }
            }

            holder?.let {
                when (actionState) {
                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        val item = myAdapter.getItem(it.bindingAdapterPosition)
                        // For a tag whose id is 1, the whole list is rebound and the method
                        // returns before the styling and the call to super.
                        if (item.id == 1) {
                            myAdapter.notifyDataSetChanged()
                            return
                        }
                        selectedHolderRef = WeakReference(it)
                        it.itemView.apply {
                            alpha = 0.7f
                            scaleX = 1.2f
                            scaleY = 1.2f
                        }
                    }
                }

                // Reached only for a non-null holder.
                super.onSelectedChanged(it, actionState)
            }
        }
    }

    /**
     * Declared after mItemTouchCallback because property initializers run in order; declared
     * earlier, it would receive null.
     */
    private val itemTouchHelper = ItemTouchHelper(mItemTouchCallback)

}
