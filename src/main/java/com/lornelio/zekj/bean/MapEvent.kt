/*
 * Bundles a mutable integer with an optional, possibly null, string-to-string map.
 */
package com.lornelio.zekj.bean

data class MapEvent(
    var num: Int,
    var map: Map<String, String>?,
)
