/*
 * Holds one category tag's name and numeric id, with defaults.
 */
package cn.a.comic.api.categoty.bean

data class CategoryTagBean(var name: String? = null, var id: Int = 0)
