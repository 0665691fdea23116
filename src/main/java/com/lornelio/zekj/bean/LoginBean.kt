/*
 * Holds a login response: status message, code, token, and the user record in result.
 */
package com.lornelio.zekj.bean

data class LoginBean(
    val msg: String,
    val result: LoginData,
    val code: String,
    val token: String
)
