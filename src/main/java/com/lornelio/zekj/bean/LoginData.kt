/*
 * Describes the user record returned inside a login response: account id, code, type, state,
 * balance and profile details.
 */
package com.lornelio.zekj.bean

import java.math.BigDecimal

/**
 * Only headportait, balance, paymentkey, wxname and wxopenid are var, so only these can change on
 * an existing instance.
 */
data class LoginData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Int,
    val userCode: String,
    val password: String,
    var headportait: String,
    var balance: BigDecimal,
    var paymentkey: String?,
    var wxname: String?,
    var wxopenid: String?,
    val wxunionid: Any,
    val verificationCode: Any,
    val userType: Int,
    val registerTime: String,
    val lastLoginTime: Any,
    val dateTime: Any,
    val count: Any,
    val startTime: Any,
    val endTime: Any,
    val adminId: Any,
    val consumptionMoney: Double,
    val phone: Any,
    val state: Int,
    val loginUserId: Any
)
