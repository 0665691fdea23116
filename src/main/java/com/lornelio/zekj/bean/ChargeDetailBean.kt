/*
 * Holds one charge record's fields, mixing text and integer values with a nested ChargeData.
 */
package com.lornelio.zekj.bean

data class ChargeDetailBean(
    val startTime: String,
    val endTime: Int,
    val lengthTime: ChargeData,
    val electricQuantity: Int,
    val outTradeNo: Int,
    val address: Int,
    val consumptionAmount:String
)
