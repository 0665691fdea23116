/*
 * Pairs code, msg, count and pages with a list of CitySiteData.
 */
package com.lornelio.zekj.bean

data class CitySiteBean(
    val code: Int,
    val msg: Any,
    val count: Int,
    val pages: Int,
    val data: List<CitySiteData>
)
