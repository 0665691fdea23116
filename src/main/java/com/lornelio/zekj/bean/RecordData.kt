/*
 * Holds one record as an immutable value whose properties are all fixed by the constructor. Only
 * outTradeNo, consumptionAmount, startTime and chargeSite have concrete types, so readers must
 * cast the others.
 */
package com.lornelio.zekj.bean

/**
 * Being a data class, equals, hashCode, toString and copy use every constructor property, so two
 * records with the same outTradeNo but any other differing field are unequal.
 */
data class RecordData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val outTradeNo: String,
    val chargeStungunId: Any,
    val userId: Any,
    val consumptionAmount: Double,
    val dissipate: Any,
    val chargeMode: Any,
    val startTime: String,
    val endTime: Any,
    val lengthTime: Any,
    val electricQuantity: Any,
    val power: Any,
    val outputCurrent: Any,
    val balance: Any,
    val vin: Any,
    val soc: Any,
    val abnormalTime: Any,
    val abnormalIndex: Any,
    val abnormalValue: Any,
    val abnormalCount: Any,
    val abnormalStart: Any,
    val deviceName: Any,
    val chargeSite: ChargeSite,
    val loginUserId: Any
)
