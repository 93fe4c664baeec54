/*
 * One shared click handler for bookstore banner images. It reads the BookstoreBanner from the
 * clicked view's tag and routes on its path type. An "http" path opens the web browser route with
 * the content URL plus channel parameters. A "detail" path opens the book detail route. A null
 * path or any other type does nothing.
 */
package com.lanlatra.novel.modules.index.adpater

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.web.appendChannelParams
import com.lanlatra.novel.modules.index.bean.BookstoreBanner
import com.lanlatra.novel.sharebean.ChannelInfo

object BannerClickListener: View.OnClickListener {
    override fun onClick(view: View) {
        // The tag must hold a BookstoreBanner, as the banner adapter sets it; any other value
        // throws ClassCastException.
        val item = view.tag as BookstoreBanner
        item.path?.apply {
            when(type) {
                "http" -> {
                    ARouter.getInstance().build("/webbrowser/main")
                        .withString("url", appendChannelParams(
                            content,
                            ChannelInfo.getInstance()
                        ))
                        .navigation(view.context)
                }
                "detail" -> {
                    // Content that is not a number, such as "abc", sends book_id as -1.
                    ARouter.getInstance().build("/bookstore/book_detail")
                        .withLong("book_id", content.toLongOrNull() ?: -1)
                        .navigation(view.context)
                }
            }
        }
    }

}
