/*
 * Describes one collection entry, which links a charge site by id and embeds its ChargeSite
 * details, its coordinates and loosely typed paging and user fields.
 */
package com.lornelio.zekj.bean

data class CollectionData(
    val page: Any,
    val limit: Any,
    val countIndex: Any,
    val searchKey: Any,
    val searchValue: Any,
    val userRoleType: Any,
    val id: Int,
    val userId: Any,
    val chargeSiteId: Int,
    val url: Int,
    val longitude: Double,
    val latitude: Double,
    val chargeSite: ChargeSite,//充电桩信息
    val loginUserId: Any,
    var isSelect:Boolean=false
)
