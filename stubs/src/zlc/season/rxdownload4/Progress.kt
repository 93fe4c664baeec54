// Stand-in for RxDownload4 (zlc.season.rxdownload4, served only from JitPack): a download's progress.
package zlc.season.rxdownload4

/** Download progress: [downloadSize] of [totalSize] bytes. */
class Progress(val downloadSize: Long = 0, val totalSize: Long = 0) {
    /** The percentage done. */
    fun percent(): Double = if (totalSize <= 0) 0.0 else downloadSize * 100.0 / totalSize
}
