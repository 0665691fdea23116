/*
 * Holds one record's values as an immutable Kotlin data class; its only behaviour is what the
 * compiler generates for data classes.
 */
package com.lornelio.zekj.bean

/**
 * Every property is a non-null val, so every argument must be supplied at construction. Any-typed
 * ones accept any non-null value, and the generated equals, hashCode, toString and copy use all
 * constructor properties.
 */
data class RecordDetailData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Int,
    val chargeStungunId: Int,
    val userId: Any,
    val consumptionAmount: Double,
    val dissipate: Any,
    val chargeMode: Any,
    val startTime: String,
    val endTime: String,
    val lengthTime: String,
    val electricQuantity: Double,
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
    val outTradeNo: Any,
    val pileCode: Any,
    val gunCode: Any,
    val operatorId: Any,
    val adminId: Any,
    val user_type: Any,
    val user_code: Any,
    val serviceCharge: Any,
    val phone: Any,
    val state: Any,
    val identifier: String,
    val deviceName: String,
    val chargeSite: ChargeSite,
    val loginUserId: Any
)
