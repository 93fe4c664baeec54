package com.lanlatra.novel.modules.reader.bean

/**
 * An error-report tag: [classify] says where it shows (1 opens the feedback page, 2 the report
 * menu, 3 the report form), [type] is sent with the report.
 */
class CorrectTag(
    val type: Int = 0,
    val name: String = "",
    val classify: List<Int> = emptyList()
)
