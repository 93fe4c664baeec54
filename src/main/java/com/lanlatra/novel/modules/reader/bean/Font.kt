package com.lanlatra.novel.modules.reader.bean

import android.content.Context
import android.graphics.Typeface
import java.io.File

/**
 * A reading font. A font without a file is one of the system's typefaces and always usable; an
 * [OnlineFont] is usable once its file is downloaded into [getFontDir].
 */
open class Font(
    val id: Int,
    val name: String,
    val size: String,
    private val systemFamily: String? = null
) {

    open fun isValid(context: Context): Boolean = true

    open fun getTypeface(context: Context): Typeface =
        if (systemFamily == null) Typeface.DEFAULT else Typeface.create(systemFamily, Typeface.NORMAL)

    override fun equals(other: Any?): Boolean = other is Font && other.id == id

    override fun hashCode(): Int = id

    /** A font downloaded from [downloadPath] into the font folder as [normalFontName]. */
    class OnlineFont(
        id: Int,
        name: String,
        size: String,
        val downloadPath: String,
        val normalFontName: String
    ) : Font(id, name, size) {

        fun file(context: Context): File = File(getFontDir(context), normalFontName)

        override fun isValid(context: Context): Boolean = file(context).isFile

        override fun getTypeface(context: Context): Typeface =
            if (isValid(context)) Typeface.createFromFile(file(context)) else Typeface.DEFAULT
    }

    companion object {
        @JvmField
        val DEFAULT = Font(0, "系统字体", "")

        /** The fonts the reader offers: the system's and the ones on the device. */
        @JvmStatic
        fun builtIn(): List<Font> = listOf(DEFAULT, Font(1, "宋体", "", "serif"), Font(2, "等宽", "", "monospace"))

        @JvmStatic
        fun getFontDir(context: Context): File = File(context.filesDir, "fonts").apply { mkdirs() }
    }
}
