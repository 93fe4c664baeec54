/*
 * Shows category tags with a cover image and a name, and hands a tapped tag to the callback given
 * at construction. Each bind stores the tag item on the row view. The single shared click listener
 * casts that view tag back to CategoryTag before calling onTagClick.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.ImageLoadUtils
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules_bookstore.R

/** 书城-分类标签列表 */
class BookCategoryTagRvAdapter(
    private val onTagClick: (CategoryTag) -> Unit
) : CommonRecyclerViewAdapter<CategoryTag>() {

    override fun getLayoutRes(viewType: Int) = R.layout.item_book_category_tag
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        getItem(position).let { item ->
            holder.loadImage(R.id.iv_cover, item.cover) {
                ImageLoadUtils.applyCover<Drawable>(this, context)
            }
            holder.setText(R.id.tv_category_name, item.name)
            holder.setTag(item)
            holder.setItemClickListener(itemClickListener)
        }
    }

    /**
     * One listener instance serves every row; which tag it reports depends only on the view tag
     * set in onBindViewHolder.
     */
    private val itemClickListener = View.OnClickListener { onTagClick(it.tag as CategoryTag) }
}
