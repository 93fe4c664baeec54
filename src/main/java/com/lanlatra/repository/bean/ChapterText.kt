package com.lanlatra.repository.bean

/** A chapter's content: a novel chapter's text, or a comic chapter's page images. */
class ChapterText(
    val bookId: String? = null,
    val chapterId: String? = null,
    val title: String? = null,
    val content: String? = null,
    val images: List<String>? = null
)
