/*
 * Holds a message and a code; here code is a String, not an Int.
 */
package com.lornelio.zekj.bean

data class ResultBean(
    val msg: String,
    val code: String
)
