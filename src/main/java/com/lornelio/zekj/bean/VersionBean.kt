/*
 * Immutable holder of a version's code, message, state and update link, all as strings.
 */
package com.lornelio.zekj.bean

data class VersionBean(
    val code: String,
    val msg: String,
    val state: String,
    val updateLink: String
)
