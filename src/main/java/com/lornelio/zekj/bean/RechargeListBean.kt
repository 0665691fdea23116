/*
 * Wraps a page of recharge records with a status code, counts and a message.
 */
package com.lornelio.zekj.bean

data class RechargeListBean(
    val code: Int,
    val msg: Any,
    val count: Int,
    val `data`: List<RechargeListData>,
    val pages: Int
)
