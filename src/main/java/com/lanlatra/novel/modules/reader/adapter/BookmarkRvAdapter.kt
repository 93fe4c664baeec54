/*
 * Shows bookmarks as rows with a title, an excerpt and a formatted time, and routes taps to two
 * callbacks supplied by the caller. Each row's delete button and container carry the Bookmark as
 * their view tag. One shared listener per action reads that tag to learn which bookmark was
 * tapped. The delete callback also receives the adapter as its receiver.
 */
package com.lanlatra.novel.modules.reader.adapter

import android.view.View
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.Bookmark

class BookmarkRvAdapter(
        navigationBookmark: (Bookmark) -> Unit,
        deleteListener: BookmarkRvAdapter.(Bookmark) -> Unit
): CommonRecyclerViewAdapter<Bookmark>() {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_reader_bookmark
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // The divider above a row is hidden only on the first row.
        holder.setVisibility(R.id.viewline, if (position == 0) View.GONE else View.VISIBLE)
        val bookmark = getItem(position)
        holder.setText(R.id.tv_chapter_name, bookmark.title)
        holder.setText(R.id.tv_detail, bookmark.content)
        holder.setText(R.id.tv_time, TimeUtils.format(bookmark.time))
        holder.setViewTag(R.id.ib_delete, bookmark)
        holder.setOnClickListener(R.id.ib_delete, deleteClickListener)
        holder.setViewTag(R.id.rl_container, bookmark)
        holder.setOnClickListener(R.id.rl_container, navigationClickListener)
    }

    /**
     * Built once while the adapter is constructed, capturing the constructor callback; every bound
     * row reuses this instance instead of a new listener per bind.
     */
    private val navigationClickListener: View.OnClickListener = NavigationListener(navigationBookmark)
    private val deleteClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            deleteListener.invoke(this@BookmarkRvAdapter, v!!.tag as Bookmark)
        }

    }

    private class NavigationListener(private val navigationBookmark: (Bookmark) -> Unit): View.OnClickListener {
        override fun onClick(v: View?) {
            navigationBookmark.invoke(v!!.tag as Bookmark)
        }
    }


}
