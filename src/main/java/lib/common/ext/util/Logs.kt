package lib.common.ext.util

import lib.app.base.log.Logger

/** Logs [msg] under [tag] (debug). */
fun printLog(tag: String, msg: String) = Logger.debug(tag, msg)

/** [text] padded at its start with [c] to [length] characters. */
fun padWith(c: Char, length: Long, text: String): String = text.padStart(length.toInt(), c)
