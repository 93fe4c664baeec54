/*
 * Binds each ranked novel into a row with its cover, title, intro and score. Tapping a row opens
 * the book detail route through ARouter, and the tapped book is read back from the tag that
 * binding sets on the row.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.view.View
import androidx.annotation.LayoutRes
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import app.util.applyDefaults
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

/**
 * 书城-排行榜榜单
 */
class BookRinkingListRvAdapter : LoadMoreCommonRecyclerViewAdapter<SimpleNovelBean>() {
  override fun onBindItem(holder: CommonViewHolder, position: Int, item: SimpleNovelBean) {
    holder.loadImage(R.id.iv_cover, item.cover) {
      applyDefaults(context)
    }
    holder.setText(R.id.tv_title, item.title)
    holder.setText(R.id.tv_info, item.intro)
    holder.setText(R.id.tv_score, context.getString(R.string.n_score, item.score.toString()))
    // The shared click listener casts this tag back to SimpleNovelBean, so every bound row must
    // carry its item here.
    holder.setTag(item)
    holder.setItemClickListener(bookClickListener)
  }

  /**
   * One listener instance serves all rows and identifies the book only by the clicked view's tag.
   */
  private val bookClickListener = View.OnClickListener {
    val book = it.tag as SimpleNovelBean
    val postcard = ARouter.getInstance().build("/bookstore/book_detail")
    // The route receives both the numeric id and the whole bean as a Parcelable.
    postcard.withLong("book_id", book.bookId)
    postcard.withParcelable("book_detail", book)
    postcard.navigation(context)
  }

  @LayoutRes
  override fun getLayoutRes(viewType: Int): Int {
    return R.layout.item_book_classify_list_comic
  }
}
