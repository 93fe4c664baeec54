package app.reader.time

import com.lanlatra.novel.sharebean.ReaderInfo

/**
 * Sets the receiver's readTime to time, including zero or smaller values.
 */
fun ReaderInfo.setReadingTime(time: Long) {
    if (time == 0L || time < readTime) {
        readTime = time
    } else {
        readTime = time
    }
}
