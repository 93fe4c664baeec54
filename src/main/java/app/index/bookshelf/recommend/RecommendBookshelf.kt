/*
 * Shows shelf books in the RecyclerView with id empty_recommend, through a single shared instance.
 * The book list lives in the companion, so updateBooks may run before or after the view exists. It
 * stores the list and refreshes any live instance, and initView replays the stored list once the
 * RecyclerView is found. ItemBinder fills each row and opens the book detail route on tap.
 */
package app.index.bookshelf.recommend

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.applyDefaultOptions
import lib.common.base.util.loadUrl
import base.listener.ViewClickListener
import cn.a.lib.widget.recycler.base.HaoAdapter
import com.alibaba.android.arouter.launcher.ARouter
import cn.a.lib.widget.recycler.extra.createAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.reader.CollBookBean

class RecommendBookshelf {

    private val adapter by lazy {
        createAdapter(R.layout.item_index_bookshelf_recommend, ItemBinder)
    }
    private var recyclerView: RecyclerView? = null

    fun initView(view: View){
        recyclerView = view.findViewById(R.id.empty_recommend)
        refresh(books)
    }
    fun clearInstance(){
        // Only the instance is dropped and the stored books stay, so the next getOrCreate builds a
        // fresh instance that picks them up in initView.
        instance = null
    }

    fun refresh(books: List<CollBookBean>?){
        // The adapter is attached at most once per RecyclerView. It is still created lazily on the
        // first refresh even when no RecyclerView was found.
        if (recyclerView?.adapter != adapter) {
            recyclerView?.adapter = adapter
        }
        // A null list leaves the current items unchanged instead of clearing them.
        books?.let {
            adapter.replaceItems(books)
        }
    }

    object ItemBinder : Function5<HaoAdapter<CollBookBean>, BaseViewHolder<CollBookBean>, CollBookBean, Int, List<*>, Unit> {
        override fun invoke(
            adapter: HaoAdapter<CollBookBean>,
            vh: BaseViewHolder<CollBookBean>,
            data: CollBookBean,
            position: Int,
            payloads: List<*>
        ) {
            // A new listener is built on each bind so that it captures this row's data, and it is
            // set on both the cover and the whole row.
            val listener = ViewClickListener {
                //点击处理
                try {
                    // Any exception from navigation or from toLong on a non-numeric bookId is
                    // swallowed, so a bad id makes the click do nothing.
                    ARouter.getInstance().build("/bookstore/book_detail")
                        .withLong("book_id", data.bookId.toLong())
                        .navigation(it.context)
                } catch (e: Exception) {

                }
            }
            (vh.findView(R.id.id_title) as TextView).text = data.title.toString()
            val ivCover = (vh.findView(R.id.sv_image) as ImageView)
                .apply { setOnClickListener(listener) }
            ivCover.loadUrl(data.cover) {
                applyDefaultOptions(vh.itemView.context)
            }
            vh.itemView.setOnClickListener(listener)
        }
    }

    companion object {
        private var books: List<CollBookBean>? = null
        private var instance: RecommendBookshelf? = null

        fun getOrCreate(): RecommendBookshelf {
            return instance ?: RecommendBookshelf().also {
                instance = it
            }
        }
        fun updateBooks(books: List<CollBookBean>?){
            Companion.books = books
            instance?.refresh(Companion.books)
        }
    }
}
