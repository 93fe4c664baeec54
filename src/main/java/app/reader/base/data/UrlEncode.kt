package app.reader.base.data

import java.net.URLEncoder

/** [url] encoded as a query value (UTF-8). */
fun encode(url: String): String = URLEncoder.encode(url, "UTF-8")
