/*
 * Holds one amount string and whether it is selected.
 */
package com.lornelio.zekj.bean

data class AmountSelctBean(
    var select:Boolean = false,
    var amount: String
)
