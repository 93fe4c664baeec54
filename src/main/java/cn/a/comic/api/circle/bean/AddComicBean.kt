package cn.a.comic.api.circle.bean

/** The comic picked for a circle post (posted on RxBus "add_circle_comic"); [score] is its rating. */
data class AddComicBean(
    val id: String,
    val name: String,
    val chapter: String,
    val actor: String,
    val coverUrl: String,
    val score: Float
)
