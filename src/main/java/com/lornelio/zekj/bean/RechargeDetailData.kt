/*
 * Holds one recharge record, with the amount, time, balance and payment fields typed, while the
 * query, user and operator fields are declared Any and accept any value.
 */
package com.lornelio.zekj.bean

/**
 * As a data class, two records with equal fields compare equal.
 */
data class RechargeDetailData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val user_code: Any,
    val user_type: Any,
    val phone: Any,
    val rechargeTime: String,
    val rechargeAmount: Double,
    val state: Any,
    val id: Int,
    val userId: Int,
    val prepayId: String,
    val paymentState: Int,
    val type: Int,
    val balance: Double,
    val paymentMethod: Int,
    val withdrawtNumber: Any,
    val operatorId: Any,
    val adminId: Any,
    val loginUserId: Any
    )
