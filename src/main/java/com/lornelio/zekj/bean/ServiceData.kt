/*
 * Value holder where only id and telephone have concrete types; every other field is a non-null
 * Any.
 */
package com.lornelio.zekj.bean

data class ServiceData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Int,
    val telephone: String,
    val content: Any,
    val img: Any,
    val loginUserId: Any
)
