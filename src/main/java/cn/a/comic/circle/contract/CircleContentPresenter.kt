package cn.a.comic.circle.contract

import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.api.circle.bean.CirclePage
import cn.a.comic.api.circle.bean.CircleTopicList

/** The circle feed: topics, posts per topic, likes, delete and report. */
interface CircleContentPresenter {
    /**
     * order is passed to the server as is.
     */
    fun getTopicList(order: String, callback: (CircleTopicList?) -> Unit)

    /**
     * The callback always gets a page, never null.
     */
    fun getCircleContentList(type: Int, topicId: Int, page: Int, size: Int, callback: (CirclePage<CircleContentBean>) -> Unit)

    /** likeStatus 1 likes, 2 unlikes. */
    fun changeLikeStatus(id: Int, likeStatus: Int)

    /**
     * onSuccess runs only once the server accepts the delete.
     */
    fun deleteContent(id: Int, onSuccess: () -> Unit)

    /**
     * typeId is the report reason sent to the server.
     */
    fun report(id: Int, typeId: Int, onSuccess: () -> Unit)
}
