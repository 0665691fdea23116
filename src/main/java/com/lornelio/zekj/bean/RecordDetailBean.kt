/*
 * Immutable wrapper pairing a message and an Int code with a RecordDetailData payload.
 */
package com.lornelio.zekj.bean

data class RecordDetailBean(
    val msg: String,
    val code: Int,
    val data: RecordDetailData
)
