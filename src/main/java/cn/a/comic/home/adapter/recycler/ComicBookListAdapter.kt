/*
 * Assigns row view types for a mixed list: 5 for novel beans, 9999 for ad data, 1 for anything
 * else.
 */
package cn.a.comic.home.adapter.recycler

import cn.a.lib.widget.recycler.CommonAdapterV2
import com.lanlatra.novel.sharebean.SimpleNovelBean
import app.ads.AdData

class ComicBookListAdapter : CommonAdapterV2() {

    override fun getViewType(item: Any): Int {
        return if(item is SimpleNovelBean) {
            5
        } else if (item is AdData) {
            9999
        } else {
            1
        }
    }

}
