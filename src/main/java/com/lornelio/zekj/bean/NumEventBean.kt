/*
 * Carries a single integer, num, as an immutable value.
 */
package com.lornelio.zekj.bean

/**
 * Two instances are equal exactly when num matches.
 */
data class NumEventBean(
    val num:Int
)
