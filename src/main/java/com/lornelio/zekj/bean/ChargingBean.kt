/*
 * Paged response wrapper holding code, untyped msg, count, pages and a ChargingData list.
 */
package com.lornelio.zekj.bean

data class ChargingBean(
    val code: Int,
    val msg: Any,
    val count: Int,
    val pages: Int,
    val data:List<ChargingData>
)
