/*
 * Holds one site record: name, opening hours, image URL, parking and slot counts, fees,
 * coordinates and distance, plus many loosely typed Any fields; being a data class, it gets
 * equals, hashCode, toString, copy and componentN built from all constructor properties.
 */
package com.lornelio.zekj.bean

/**
 * Only siteintroduction is nullable, so every other argument, including each Any field, must be
 * non-null when an instance is created.
 */
data class CitySiteData(
    val openingHours: String,
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Int,
    val siteName: String,
    val adminId: Any,
    val parkingSpace: Int,
    val uid: Any,
    val count: Any,
    val phone: Any,
    val direct: Int,
    val communication: Int,
    val communication_free: Int,
    val communication_occupy: Any,
    val direct_free: Int,
    val direct_occupy: Any,
    val img: Any,
    val imgUrl: String,
    val province: Any,
    val city: Any,
    val area: Any,
    val address: Any,
    val condition: Any,
    val siteintroduction: String?,
    val parkingFee: Double,
    val price: Double,
    val longitude: Double,
    val latitude: Double,
    val distance: Double,
    val loginUserId: Any,
    val number: Int
)
