/*
 * Wraps a single mutable name string.
 */
package com.lornelio.zekj.bean

data class EmptyBean(
    var name:String
)
