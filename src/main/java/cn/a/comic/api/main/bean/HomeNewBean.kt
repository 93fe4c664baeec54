package cn.a.comic.api.main.bean

import com.lanlatra.novel.sharebean.SimpleNovelBean

/** The head block of the comic home: its featured comics. */
class HomeNewBean(var list: List<SimpleNovelBean>? = null)
