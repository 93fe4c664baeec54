package cn.a.comic

import cn.a.comic.api.circle.bean.AddComicBean
import com.hwangjr.rxbus.RxBus

object CircleComicAdder :
    (String, String, String, String, String,Float) -> Unit {
    /**
     * Arguments pass through in order: the comic's id, name, chapter label, author, cover and score.
     */
    override fun invoke(
        comicId: String,
        comicName: String,
        chapter: String,
        actor: String,
        coverUrl: String,
        score: Float
    ) = addComic(comicId, comicName, chapter, actor, coverUrl,score)

    fun addComic(
        id: String,
        name: String,
        chapter: String,
        actor: String,
        coverUrl: String,
        score: Float
    ) {
        // 发送添加漫画事件
        val addComicBean = AddComicBean(id,name,chapter,actor,coverUrl,score)
        // Posts the bean under "add_circle_comic"; receivers must listen on exactly this key.
        RxBus.get().post("add_circle_comic",addComicBean)

    }
}
