/*
 * Turns each feed action into a server request through the shared request helper, and sends the
 * logged-in user's id with every call. Results go to the caller's callbacks. Failures go to the
 * optional view, and when no view was given they are dropped.
 */
package cn.a.comic.circle.contract

import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.api.circle.bean.CirclePage
import cn.a.comic.api.circle.bean.CircleTopicList
import com.lanlatra.repository.ApiModel
import com.tencent.mmkv.MMKV
import lib.shared.basic.util.MmkvUtils

/** [CircleContentPresenter] on the server; failures go to the view. */
class CircleContentPresenterImpl(private val view: CircleContentView?) : CircleContentPresenter {

    /**
     * Without a view, every failure in this presenter is ignored.
     */
    constructor() : this(null)

    /** The topics; they are also kept under "comic_circle_topic" for the publish dialog. */
    override fun getTopicList(order: String, callback: (CircleTopicList?) -> Unit) {
        // The topics are saved as JSON before the callback runs. A null list is not saved, but the
        // callback still runs. On failure the callback is never called.
        request(ApiModel.api.circleTopics(order), {
            it?.list?.let { list -> MMKV.defaultMMKV().encode(TOPICS_KEY, MmkvUtils.gson.toJson(list)) }
            callback(it)
        }, { view?.onRequestFailed() })
    }

    override fun getCircleContentList(
        type: Int, topicId: Int, page: Int, size: Int, callback: (CirclePage<CircleContentBean>) -> Unit
    ) {
        // Missing data becomes an empty CirclePage, which counts as the last page, so paging
        // stops.
        request(ApiModel.api.circlePosts(type, topicId, page, size, currentUserId()), {
            callback(it ?: CirclePage())
        }, { view?.onError(it, null) })
    }

    override fun changeLikeStatus(id: Int, likeStatus: Int) {
        // Success is ignored; only a failure reaches the view.
        request(ApiModel.api.circleLike(id, currentUserId(), likeStatus), {}, { view?.onError(it, null) })
    }

    override fun deleteContent(id: Int, onSuccess: () -> Unit) {
        request(ApiModel.api.circleDelete(id, currentUserId()), { onSuccess() }, { view?.onError(it, null) })
    }

    override fun report(id: Int, typeId: Int, onSuccess: () -> Unit) {
        // The report kind is always "post" here, unlike the comment and reply reports in the
        // detail screen.
        request(ApiModel.api.circleReport("post", id, typeId, currentUserId()), { onSuccess() }, { view?.onError(it, null) })
    }

    companion object {
        const val TOPICS_KEY = "comic_circle_topic"
    }
}
