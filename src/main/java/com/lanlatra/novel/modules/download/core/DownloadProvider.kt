package com.lanlatra.novel.modules.download.core

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.lanlatra.download.api.DownloadService
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import g.app.service.api.DownloadManager as ManagerApi

/**
 * The download queue ([DownloadManager]) as the two services the screens look up with getService;
 * registered in ARouter$$Providers$$app under both interfaces.
 */
class DownloadProvider : IProvider, ManagerApi, DownloadService {

    override fun init(context: Context?) {
    }

    override fun addListener(listener: ManagerApi.Listener) = DownloadManager.addListener(listener)

    override fun removeListener(listener: ManagerApi.Listener) = DownloadManager.removeListener(listener)

    override fun currentDownload(): BookDownload? = DownloadManager.currentDownload()

    override fun getDownloadTask(bookId: String): BookDownload? = DownloadManager.getDownload(bookId)

    override fun download(showToast: Boolean, activity: Activity?, collBook: CollBookBean, startChapter: Int, onFinished: () -> Unit) =
        DownloadManager.download(showToast, activity, collBook, startChapter, onFinished)

    override val currentDownload: BookDownload?
        get() = DownloadManager.currentDownload()

    override fun startDownload(showToast: Boolean, activity: Activity?, collBook: CollBookBean, startChapter: Int, onFinished: () -> Unit) =
        DownloadManager.download(showToast, activity, collBook, startChapter, onFinished)

    override fun getChapters(download: BookDownload): List<BookChapterBean> = DownloadManager.getChapters(download)

    override fun getDownload(bookId: String): BookDownload? = DownloadManager.getDownload(bookId)

    override fun addDownloadListener(listener: DownloadService.DownloadListener, notifyNow: Boolean) =
        DownloadManager.addListener(listener, notifyNow)

    override fun removeDownloadListener(listener: DownloadService.DownloadListener) = DownloadManager.removeListener(listener)

    override fun updateCollBook(collBook: CollBookBean) = DownloadManager.updateCollBook(collBook)
}
