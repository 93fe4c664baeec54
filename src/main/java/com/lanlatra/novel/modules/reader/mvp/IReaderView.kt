package com.lanlatra.novel.modules.reader.mvp

import com.lanlatra.novel.modules.reader.bean.CorrectTag
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.NovelDetailWithChapters
import com.lanlatra.novel.sharebean.SimpleChapterBean
import com.lanlatra.novel.sharebean.reader.TxtChapter

/** What the reader's presenter tells the reading screen. */
interface IReaderView {
    fun initView()

    fun showCorrectTags(tags: List<CorrectTag>)

    /** requestCode 2: the chapter list. */
    fun onRequestError(e: Throwable?, requestCode: Any?)

    fun onNovelDetail(novelDetail: NovelDetail)

    fun onChapterList(chapters: List<SimpleChapterBean>)

    fun onNovelDetailWithChapters(chapters: NovelDetailWithChapters?)

    /** The chapter's text is on the device now. */
    fun finishChapter(current: TxtChapter)

    fun errorChapter()

    fun notifyUiChanged()
}
