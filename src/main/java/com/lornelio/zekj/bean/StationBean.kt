/*
 * Wraps a CitySiteData payload with a message and an Int code.
 */
package com.lornelio.zekj.bean

data class StationBean(
    val msg: String,
    val code: Int,
    val data: CitySiteData
)
