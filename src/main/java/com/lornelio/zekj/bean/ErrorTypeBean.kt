/*
 * Pairs a fault name and faultId with a mutable selection flag that starts false.
 */
package com.lornelio.zekj.bean

data class ErrorTypeBean(
   var select:Boolean=false,
   var name:String,
   var faultId:String
)
