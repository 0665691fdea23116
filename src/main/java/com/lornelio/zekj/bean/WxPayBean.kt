/*
 * Immutable payment parameters: an integer code plus string ids, nonce, timestamp, signature,
 * package1 and info.
 */
package com.lornelio.zekj.bean

data class WxPayBean(
    val code: Int,
    val package1: String,
    val appid: String,
    val sign: String,
    val prepayid: String,
    val partnerid: String,
    val noncestr: String,
    val info: String,
    val timestamp: String
)
