/*
 * Holds one recharge entry as an immutable value with generated equals, hashCode and copy; only
 * four fields have concrete types, the rest are non-null Any.
 */
package com.lornelio.zekj.bean

data class RechargeListData(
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
    val userId: Any,
    val prepayId: Any,
    val paymentState: Any,
    val type: Int,
    val balance: Any,
    val paymentMethod: Any,
    val withdrawtNumber: Any,
    val operatorId: Any,
    val adminId: Any,
    val loginUserId: Any
)
