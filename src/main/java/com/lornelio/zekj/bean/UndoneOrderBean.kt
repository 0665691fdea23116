/*
 * Wraps an UndoneOrderData payload with a message and an Int code.
 */
package com.lornelio.zekj.bean

data class UndoneOrderBean(
    val msg: String,
    val code: Int,
    val data: UndoneOrderData
)
