/*
 * Shows the comic heat tags as a selectable menu list, kept in step with other screens through
 * RxBus. The full tag list arrives as JSON on "refresh_menu_tag" and replaces the adapter
 * contents. The selection lives in selectedTagId, which the adapter both reads and writes while
 * binding rows. Tapping a row selects it, asks for the menu to close with "open_menu_tag_all" =
 * "false", and posts the tag id on "refresh_menu_tag_to_position1". An id arriving on
 * "refresh_menu_tag_to_position2" selects that tag and scrolls to it.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment.comic

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.util.registerWith
import com.lanlatra.novel.modules.bookstore.bean.ComicTagRxBusBean
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import shared.ui.binding.delegate.bindView

/**漫画书库分类标签菜单**/
@BindPresenter(NovelPresenter::class)
class ComicStoreMenuTagFragment : BaseFragment(
    R.layout.fragment_bookstore_menu_tag
) {


    private val heatTagList: RecyclerView by bindView(R.id.rv_heat_tag)

    /**
     * -1 means no tag is selected yet; the row bound at position 0 then claims the selection.
     */
    private var selectedTagId: Int = -1

    companion object {
        fun newInstance(): Fragment {
            val fragment = ComicStoreMenuTagFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The adapter is created when the fragment is constructed and keeps a reference to it, so
     * bound rows can read and change selectedTagId.
     */
    private val adapter: CommonRecyclerViewAdapter<IndexBookStoreHeatTag> =
        TagListAdapter(R.layout.item_book_classify_menu_tag_2, this)

    override fun onInitView() {
        registerRxBus()
        heatTagList.adapter = adapter
    }

    private class TagListAdapter(private
                                 @LayoutRes val layoutRes: Int,
                                 private val fragment: ComicStoreMenuTagFragment) :
        CommonRecyclerViewAdapter<IndexBookStoreHeatTag>() {

        override fun getLayoutRes(viewType: Int): Int = layoutRes

        override fun onBindItem(
            holder: CommonViewHolder,
            position: Int,
            item: IndexBookStoreHeatTag
        ) {
            // Example: after a list with ids [7, 3] is loaded and nothing is selected, binding
            // position 0 sets selectedTagId to 7, so the row with id 3 binds as unselected.
            if (position == 0 && fragment.selectedTagId == -1) {
                fragment.selectedTagId = item.id
            }

            val isSelectedTag = fragment.selectedTagId == item.id
            holder.setText(R.id.tv_name, item.name)
            if (isSelectedTag) {
                holder.setSelected(R.id.rl_ranking, true)
                holder.setItemClickListener(null)
            } else {
                holder.setSelected(R.id.rl_ranking, false)
            }

            // The title turns bold only on the selected row, and the rl_ranking selected state is
            // set to match.
            val menuTitle = holder.findView<TextView>(R.id.tv_name)
            if (isSelectedTag) {
                fragment.setBoldTypeface(menuTitle)
            } else {
                fragment.setNormalTypeface(menuTitle)
            }

            holder.setItemClickListener(
                TagItemClickListener(
                    this,
                    item,
                    this
                )
            )
        }

        private class TagItemClickListener(
            private val adapter: CommonRecyclerViewAdapter<IndexBookStoreHeatTag>,
            private val tag: IndexBookStoreHeatTag,
            private val fa: TagListAdapter
        ) : View.OnClickListener {

            /**
             * The new id is stored before notifyItemsChanged so that every row rebinds against it
             * and the highlight moves. The bus posts then close the menu and pass on the id.
             */
            override fun onClick(v: View?) {
                fa.fragment.selectedTagId = tag.id
                adapter.notifyItemsChanged()
                RxBus.get().post("open_menu_tag_all", "false")
                RxBus.get().post("refresh_menu_tag_to_position1", fa.fragment.selectedTagId.toString())
            }
        }
    }

    private fun registerRxBus() {
        RxBus.get().registerWith(this@ComicStoreMenuTagFragment)
    }

    private fun setBoldTypeface(tv: TextView) {
        tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    private fun setNormalTypeface(tv: TextView) {
        tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    @Subscribe(tags = [Tag("refresh_menu_tag")])
    fun onMenuTagDataChange(str: String) {
        // The payload is a JSON string, and the list is replaced as a whole. selectedTagId is not
        // reset here, so an earlier selection still applies if its id is in the new list.
        val bean = ComicTagRxBusBean.fromJson(str)
        adapter.replaceAll(bean.tagList)
    }

    @Subscribe(tags = [Tag("refresh_menu_tag_to_position2")])
    fun onMenuTagDataChangeIndex(tagId: String) {
        // The payload is a tag id, not a list position; a string that isn't a number makes toInt
        // throw.
        this.selectedTagId = tagId.toInt()
        adapter.notifyItemsChanged()
        // find gives null when no tag has the id, so indexOf returns -1 and no scroll happens.
        val index = adapter.items.indexOf(adapter.items.find { it.id == this.selectedTagId })
        if (index >= 0) {
            heatTagList.smoothScrollToPosition(index)
        }
    }
}
