package cn.a.comic.home.bean

/** A section's title in the comic home list; "more" opens the list of section [index]. */
data class TitleMoreBean(var index: Int = 0, var title: String? = null)
