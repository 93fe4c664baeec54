/*
 * Lists ranking categories and tracks one selected menu. When nothing is selected yet, binding row
 * 0 selects it by default. Each real change of selection is reported to the constructor callback.
 * A click on a different row also redraws every row so the selected state moves.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.view.View
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.SelectedIndexProvider
import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyMenu
import com.lanlatra.novel.modules_bookstore.R

/**
 * 书城-排行榜分类列表
 */
class BookStoreOrderMenuRvAdapter(
  private val onItemSelectedListener: (BookStoreClassifyMenu) -> Unit
) : CommonRecyclerViewAdapter<BookStoreClassifyMenu>(),
    SelectedIndexProvider {

  override fun getSelectedIndex(): Int {
    // Returns 0 when nothing is selected; it returns -1 if the selected menu is no longer in
    // items.
    return selectedMenu?.let { items.indexOf(it) } ?: 0
  }

  var selectedMenu: BookStoreClassifyMenu? = null
    set(value) {
      // Assigning the current menu again does nothing, so the callback fires only on a real
      // change; a null is stored but never reported.
      if (value != field) {
        field = value
        value?.let(onItemSelectedListener)
      }
    }

  override fun getLayoutRes(viewType: Int): Int {
    return R.layout.item_bookstore_classify_menu
  }

  override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
    val item = getItem(position)
    // This default selection happens inside binding, so the callback can fire while the list is
    // first drawn.
    if (selectedMenu == null && position == 0) {
      selectedMenu = item
    }
    holder.setText(R.id.tv_title, item.title())
    holder.setSelected(R.id.tv_title, selectedMenu == item)
    holder.setTag(item)
    holder.setItemClickListener(itemClickListener)
  }

  private val itemClickListener = View.OnClickListener { v ->
    val menu = v.tag as BookStoreClassifyMenu
    if (menu != selectedMenu) {
      selectedMenu = menu
      // A full rebind clears the selected state on the old row and sets it on the new one.
      notifyDataSetChanged()
    }
  }
}
