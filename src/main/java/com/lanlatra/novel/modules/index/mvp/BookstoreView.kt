package com.lanlatra.novel.modules.index.mvp

import com.lanlatra.novel.modules.index.bean.BookstoreBean

/** The store page of one gender, as [BookstorePresenter] delivers it. */
interface BookstoreView {

    fun onBookstoreLoaded(bookstoreBean: BookstoreBean)

    fun showLoading(loadType: Any?)

    fun hideLoading(loadType: Any?)
}
