/*
 * Holds one site record as a data class whose fields mix paging and search values with name,
 * image, location, price and occupancy values.
 */
package com.lornelio.zekj.bean

/**
 * Most fields are non-null Any, so callers must cast them; only siteName and imgUrl are String,
 * five are Double and number is Int.
 */
data class ChargeSite(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Any,
    val siteName: String,
    val adminId: Any,
    val parkingSpace: Any,
    val uid: Any,
    val operatorId: Any,
    val count: Any,
    val phone: Any,
    val direct: Any,
    val communication: Any,
    val communication_free: Any,
    val communication_occupy: Any,
    val direct_free: Any,
    val direct_occupy: Any,
    val img: Any,
    val imgUrl: String,
    val province: Any,
    val city: Any,
    val area: Any,
    val address: Any,
    val condition: Any,
    val siteintroduction: Any,
    val parkingFee: Double,
    val price: Double,
    val longitude: Double,
    val latitude: Double,
    val distance: Double,
    val loginUserId: Any,
    val number: Int,
)
