/*
 * Lists hot searches as ranked rows. Each bind writes the rank and name, colours the rank badge by
 * position and keeps a pulse effect running only on the top row. The row is tagged with its
 * HeatFind, so one shared click listener can open that book's detail page by bookId.
 */
package com.lanlatra.novel.modules.search.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules.search.bean.HeatFind
import com.lanlatra.novel.modules_search.R
import lib.view.effect.EffectEngine
import lib.view.effect.EffectEngineManager

class HotSearchAdapter : CommonRecyclerViewAdapter<HeatFind>() {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.hot_search_item
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: HeatFind) {
        // The rank shown is 1-based: position 0 shows "1" and position 9 shows "10".
        holder.setText(R.id.tv_sort, "" + (position + 1))
        holder.setText(R.id.tv_noval_name, item.name)
        val tv :TextView = holder.findView(R.id.tv_sort)
        // Ranks 1 to 3 get distinct badge colours; every row from the fourth on shares the grey
        // one. Only rank 1 pulses: an effect this view took from rank 1 stops.
        (tv.tag as? EffectEngine)?.stop()
        when (position) {
            0 -> {
                tv.setBackgroundResource(R.drawable.tag_yellow_bg)  //黄色

                // A stopped engine stays in the view's tag. A recycled view that once held rank 1
                // therefore restarts its own engine instead of attaching a second one, and only a
                // view never used for rank 1 gets a new engine.
                val oldEngine: EffectEngine? = tv.tag as? EffectEngine
                if (oldEngine != null) {
                    EffectEngineManager.getInstance().restart(oldEngine)
                } else {
                    tv.tag = EffectEngineManager.getInstance().attach(tv)
                }
            }
            1 -> tv.setBackgroundResource(R.drawable.tag_pink_bg)
            2 -> tv.setBackgroundResource(R.drawable.tag_light_pink_bg)
            else -> tv.setBackgroundResource(R.drawable.tag_gary_bg)
        }



        holder.setTag(item)
        holder.setItemClickListener(onBookClickListener)
    }

    /**
     * Reads the HeatFind set by setTag during binding and routes to the book detail page with its
     * bookId.
     */
    private val onBookClickListener = View.OnClickListener { v: View ->
        val heatFind = v.tag as HeatFind
        ARouter.getInstance().build("/bookstore/book_detail").withString("book_id", heatFind.bookId).navigation(context)
    }
}
