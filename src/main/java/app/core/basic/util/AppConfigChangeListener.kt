package app.core.basic.util

import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.bean.AppConfig

/**
 * A bookshelf screen: told the app config when it arrives and the shelf's books when they change.
 */
interface AppConfigChangeListener {
    /**
     * config may be null, so the listener has to handle a missing config.
     */
    fun onAppConfig(config: AppConfig?)

    fun updateBookshelfList(list: List<CollBookBean>)
}
