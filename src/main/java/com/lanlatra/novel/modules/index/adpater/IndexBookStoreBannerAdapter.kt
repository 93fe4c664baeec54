/*
 * Binds a mixed banner list in which each entry is either a BookstoreBanner, shown as a clickable
 * image, or a ready-made View placed inside a BannerAdContainer. A View can have only one parent,
 * so each bind at a non-zero position moves the ad view into the container being bound and
 * remembers that container. The container at layout position 0 reaches the remembered one through
 * childViewGetter. View types are layout resource IDs, which onCreateHolder inflates directly.
 */
package com.lanlatra.novel.modules.index.adpater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules.index.bean.BookstoreBanner
import com.lanlatra.novel.modules.index.widget.BannerAdContainer
import com.lanlatra.novel.modules_index.R
import com.youth.banner.adapter.BannerAdapter
import java.lang.ref.WeakReference

class IndexBookStoreBannerAdapter(data: List<Any>) : BannerAdapter<Any, CommonViewHolder>(data) {
    
    /**
     * 最近绑定的广告容器, 供第0项的容器取用.
     */
    private var childView: WeakReference<View>? = null
    
    private val clickListener: View.OnClickListener = BannerClickListener

    override fun getItemViewType(position: Int): Int {
        // The adapter position is mapped to a data index before the entry's type is checked.
        val data = getData(getRealPosition(position))
        // Returning the layout ID itself as the view type lets onCreateHolder inflate it without a
        // lookup.
        return if (data is BookstoreBanner) R.layout.item_index_book_store_banner else R.layout.item_home_banner_ad_container
    }

    override fun onBindView(
        holder: CommonViewHolder,
        data: Any?,
        position: Int,
        size: Int
    ) {
        if (data is BookstoreBanner) {
            holder.loadImageModel(R.id.iv, data)
            holder.setViewTag(R.id.iv, data)
            // Every image shares the one listener object, which reads the banner back from the tag
            // set just above.
            holder.setOnClickListener(R.id.iv, clickListener)
        } else {
            val flContainer = holder.getView(R.id.fl_container) as BannerAdContainer
            // Any entry that is not a BookstoreBanner must be a View; another type throws here.
            val bannerView = data as View
            if (holder.layoutPosition != 0) {
                childView = WeakReference(flContainer)
                flContainer.childViewGetter = null
                // The view is detached from its current parent first, because adding a view that
                // still has a parent throws IllegalStateException.
                bannerView.parent.let {
                    if (it is ViewGroup) {
                        it.removeView(bannerView)
                    }
                }
                flContainer.removeAllViews()
                flContainer.addView(bannerView)
            } else {
                // At position 0 the view is added only when it is free, so it is not pulled out of
                // a container that already shows it.
                if (bannerView.parent == null) {
                    flContainer.removeAllViews()
                    flContainer.addView(bannerView)
                }
                // 第0项通过getter取最近绑定的广告容器
                if (flContainer.childViewGetter == null) {
                    // Set only once, but the lambda reads childView each time it is called, so it
                    // follows later binds at other positions.
                    flContainer.childViewGetter = {
                        childView?.get()
                    }
                }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val viewHolder = CommonViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        )
        return viewHolder
    }
}
