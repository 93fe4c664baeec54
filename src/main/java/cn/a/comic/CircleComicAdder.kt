package cn.a.comic

import cn.a.comic.api.circle.bean.AddComicBean
import com.hwangjr.rxbus.RxBus

object CircleComicAdder :
    (String, String, String, String, String,Float) -> Unit {
    /**
     * Arguments pass through in order, so the fourth, chapterName, becomes actor and x becomes
     * yScroll.
     */
    override fun invoke(
        comicId: String,
        comicName: String,
        chapterId: String,
        chapterName: String,
        coverUrl: String,
        x: Float
    ) = addComic(comicId, comicName, chapterId, chapterName, coverUrl,x)

    fun addComic(
        id: String,
        name: String,
        chapter: String,
        actor: String,
        coverUrl: String,
        yScroll: Float
    ) {
        // 发送添加漫画事件
        val addComicBean = AddComicBean(id,name,chapter,actor,coverUrl,yScroll)
        // Posts the bean under "add_circle_comic"; receivers must listen on exactly this key.
        RxBus.get().post("add_circle_comic",addComicBean)

    }
}
