// Stand-in for RxDownload4 (zlc.season.rxdownload4, served only from JitPack) under the obfuscated
// names the app's code uses: a download task (url, file name, folder); i() is the task's key.
package r.a.c.g

open class a(val url: String, val saveName: String, val savePath: String) {
    open fun i(): String = url
}
