/*
 * Groups a named set of category tags; both fields default to null.
 */
package cn.a.comic.api.categoty.bean

data class CategoryTagListBean(var name: String? = null, var list: List<CategoryTagBean>? = null)
