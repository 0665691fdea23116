/*
 * Bundles a status code, message, count, page total and RecordData list.
 */
package com.lornelio.zekj.bean

data class RecordBean(
        val code: Int,
        val msg: Any,
        val count: Int,
        val pages: Int,
        val data: List<RecordData>
)
