/*
 * Holds one record of twenty-two read-only values; the data class derives equals, hashCode,
 * toString and copy from all of them.
 */
package com.lornelio.zekj.bean

/**
 * Properties typed Any accept a non-null value of any type.
 */
data class ChargingData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Int,
    val identifier: String,
    val siteName: String,
    val chargePileId: Any,
    val subscribefee: Any,
    val parkingfee: Any,
    val deviceName: String,
    val chargeTypeName: String,
    val pileType: String,
    val deviceTerminalNumber: String,
    val state: Any,
    val total: Any,
    val price: Double,
    val stagePriceList: Any,
    val isOccupy: Any,
    val loginUserId: Any
)
