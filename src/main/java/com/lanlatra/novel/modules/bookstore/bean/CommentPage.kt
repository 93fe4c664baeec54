package com.lanlatra.novel.modules.bookstore.bean

import com.lanlatra.novel.sharebean.BookComment

/** A page of comments or replies; for replies also the comment they belong to. */
class CommentPage<T>(
    val list: List<T>? = null,
    val page: Int = 1,
    val total: Int = 0,
    val isLastPage: Boolean = true,
    val comment: BookComment? = null
)
