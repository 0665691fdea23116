/*
 * Holds one user's account record as an immutable value, covering identity, login, balance, phone,
 * state and paging or search fields, several of them typed Any so they accept values of any type.
 */
package com.lornelio.zekj.bean

/**
 * Being a data class, equality, hashCode, toString and copy are all generated from every
 * constructor property listed here.
 */
data class MineData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Int,
    val userCode: String,
    val password: String,
    val headportait: Any,
    val balance: Int,
    val paymentkey: Any,
    val wxname: Any,
    val wxopenid: Any,
    val wxunionid: Any,
    val type: Any,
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
    val phone: String,
    val state: Int,
    val loginUserId: Any
)
