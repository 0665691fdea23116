/*
 * Holds a read-only integer code, an untyped msg and a MineData payload.
 */
package com.lornelio.zekj.bean

data class MineBean(
        val msg: Any,
        val code: Int,
        val data: MineData)
