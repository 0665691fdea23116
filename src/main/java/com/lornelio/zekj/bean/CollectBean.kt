/*
 * Holds one paged result: a status code, a message of any type, a total count, a page count and
 * the list of collection entries.
 */
package com.lornelio.zekj.bean

data class CollectBean(
    val code: Int,
    val msg: Any,
    val count: Int,
    val pages: Int,
    val data: List<CollectionData>
)
