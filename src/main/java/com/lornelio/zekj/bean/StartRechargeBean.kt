/*
 * Immutable pair of two strings, flowNumber and siteName, with generated equality and copy.
 */
package com.lornelio.zekj.bean

data class StartRechargeBean(
    val flowNumber: String,
    val siteName: String
)
