/*
 * Lists categories, each as a title, an optional more link and a nested RecyclerView of that
 * category's books. Position 0 gets view type 1 and its own layout; every other row is type 2. The
 * row's view type is passed to the inner BookFinalItemAdapter. The more link opens the category
 * screen for this tag with index 3.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules.bookstore.bean.FinalCategoryNovel
import com.lanlatra.novel.modules_bookstore.R

/**
 * <p>
 * App分类子分类中的小说adapter, 多布局
 */
class BookFinalCategoryAdapter : CommonRecyclerViewAdapter<FinalCategoryNovel>() {


    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = getItem(position)

        holder.setVisibility(R.id.tv_final_more, if (item.tag.moreCategory == null) View.GONE else View.VISIBLE)
        holder.setText(R.id.tv_title, item.tag.name)

        val rv = holder.findView<RecyclerView>(R.id.rv)

        // The nested adapter is created once per holder with that holder's view type, and later
        // binds only replace its books.
        if (rv.adapter == null) {
            rv.adapter = BookFinalItemAdapter(getItemViewType(position))
        }

        (rv.adapter as BookFinalItemAdapter).replaceAll(item.books)
        // The listener is set only when a more category exists; otherwise the link was hidden
        // above.
        if (item.tag.moreCategory != null) {
            holder.setOnClickListener(R.id.tv_final_more, View.OnClickListener {
                ARouter.getInstance()
                        .build("/bookstore/book_category")
                        .withParcelable("category", item.tag)
                        .withInt("index", 3)
                        .navigation(context)
            })
        }
    }


    override fun getLayoutRes(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.item_book_final_category_first
            else -> R.layout.item_book_final_category
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Position 0 returns type 1 (first layout); every other position returns 2.
            0 -> 1
            else -> 2
        }
    }
}
