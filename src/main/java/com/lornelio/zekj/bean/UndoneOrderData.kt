/*
 * Immutable record of an undone order's trade number, pile type, device, site names and integer
 * price.
 */
package com.lornelio.zekj.bean

data class UndoneOrderData (
    val outTradeNo: String,//订单编号
    val pileType: Int,
    val deviceTerminalNumber: String,
    val identifier: String,
    val siteName: String,
    val chargeSiteName: String,
    val deviceName: String,
    val price: Int
)
