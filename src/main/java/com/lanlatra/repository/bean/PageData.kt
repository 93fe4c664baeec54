package com.lanlatra.repository.bean

/** One page of a list the server pages: page counts from 1; isLastPage when nothing follows. */
class PageData<T>(
    val list: List<T>? = null,
    val page: Int = 1,
    val size: Int = 0,
    val total: Int = 0,
    val isLastPage: Boolean = true
)
