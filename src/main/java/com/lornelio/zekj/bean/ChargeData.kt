/*
 * Bundles twenty-six read-only values about a charging session into one immutable record, built
 * whole through its constructor.
 */
package com.lornelio.zekj.bean

/**
 * Equality and hashCode compare every property. Fifteen values are String, ten are non-null Any
 * and only chargePrice is Double, so callers must convert the others before doing arithmetic.
 */
data class ChargeData(
    val totalRunTime: String,
    val totalChargeTime: String,
    val chargeState: String,
    val gunState: String,
    val parkingocCupancy: String,
    val lockState: String,
    val bmsVoltageDemand: String,
    val bmsDinaLiuDemand: String,
    val bmsChargeMode: String,
    val chargeEvoltage: String,
    val chargeCurrent: String,
    val chargeAmount: String,
    val chargeTime: String,
    val residualChargeTime: String,
    val currentSOC: String,
    val maxBatteryVoltage: Any,
    val maxBatteryVoltageCode: Any,
    val minBatteryVoltage: Any,
    val minBatteryVoltageCode: Any,
    val maxTemoerrature: Any,
    val maxTemperrature: Any,
    val chargePrice: Double,
    val userCode: Any,
    val balance: Any,
    val siteName: Any,
    val price: Any
)
