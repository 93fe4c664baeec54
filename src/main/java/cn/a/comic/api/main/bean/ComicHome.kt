package cn.a.comic.api.main.bean

import com.lanlatra.novel.sharebean.SimpleNovelBean

/** The server's comic home of a gender (comic/home): the featured comics and the sections. */
class ComicHome(var list: List<SimpleNovelBean>? = null, var sections: List<Section>? = null) {

    /**
     * Every field may be missing in the response, hence nullable.
     */
    class Section(var index: Int = 0, var title: String? = null, var list: List<SimpleNovelBean>? = null)
}
