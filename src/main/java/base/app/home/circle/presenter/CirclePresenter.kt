package base.app.home.circle.presenter

import cn.a.comic.circle.contract.currentUserId
import cn.a.comic.circle.contract.request
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.repository.ApiModel
import lib.app.context.AppContext

/** Publishes circle posts. */
interface CirclePresenter {
    /** Posts [content] under the topic [topicId] with the comic [comicId] (0: none); [onSuccess] once it is stored. */
    fun publish(comicId: Int, content: String, topicId: String, onSuccess: () -> Unit)
}

/** [CirclePresenter] on the server; a failure shows the server's message. */
class CirclePresenterImpl : CirclePresenter {
    override fun publish(comicId: Int, content: String, topicId: String, onSuccess: () -> Unit) {
        // onSuccess runs only for a stored post. A refused call and a network error both end in
        // the toast below.
        request(ApiModel.api.circlePublish(currentUserId(), comicId, content, topicId), { onSuccess() }, {
            // A null message shows an empty toast.
            ToastUtils.show(AppContext.get(), it.message ?: "")
        })
    }
}
