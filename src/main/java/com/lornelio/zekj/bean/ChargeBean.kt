/*
 * Wraps a charge response: message, time, code, state and ChargeData payload.
 */
package com.lornelio.zekj.bean

data class ChargeBean(
    val msg: String,
    val newTime: String,
    val code: Int,
    val data: ChargeData,
    val state: Int
)
