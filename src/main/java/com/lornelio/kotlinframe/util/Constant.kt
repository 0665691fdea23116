package com.lornelio.kotlinframe.util

object Constant {
/**
 * sp file name
 */
val SP_FILE_NAME = "SP_FILE_NAME"
/**
 * default image res id
 */
var DEFAULT_RESID = 0
}
