// Stand-in for RxDownload4 (zlc.season.rxdownload4, served only from JitPack): a download task
// (url, file name, folder); tag() is the task's key.
package zlc.season.rxdownload4.task

open class Task(val url: String, val saveName: String, val savePath: String) {
    open fun tag(): String = url
}
