package shared.novel.bookstore.api

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.repository.ApiModel

/** The bookstore's service that other modules look up (com.lanlatra.basic.service.getService). */
interface BookStoreService : IProvider {
    /** The reading-preference themes of a [type] (1 boys, 2 girls) from the server; null when the request fails. */
    fun loadHeatTags(type: Int, callback: (List<IndexBookStoreHeatTag>?) -> Unit)
}

/** [BookStoreService] on the app's server. */
class BookStoreServiceImpl : BookStoreService {

    /**
     * There is nothing to set up.
     */
    override fun init(context: Context?) {}

    override fun loadHeatTags(type: Int, callback: (List<IndexBookStoreHeatTag>?) -> Unit) {
        // A success with no data gives an empty list, so null means only a failed request or an
        // error.
        ApiModel.api.heatTags(type).subscribe(
            { callback(if (it.isSuccess) it.data.orEmpty() else null) },
            { callback(null) })
    }
}
