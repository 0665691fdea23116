/*
 * Immutable response with an untyped message, an integer code and a Double data value.
 */
package com.lornelio.zekj.bean

data class WelletBean (
    val msg: Any,
    val code: Int,
    val data: Double
)
