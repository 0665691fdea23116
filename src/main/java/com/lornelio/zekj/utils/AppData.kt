package com.lornelio.zekj.utils

import com.lornelio.baseframe.BaseApp
import com.lornelio.zekj.bean.LoginData

/**
 * State the screens share while the process lives.
 */
var isLogin = false
var loginData: LoginData? = null
/** Client id handed out by the push SDK. */
var CLIENTID = ""
/** Page EmptyActivity shows: "1" register, "2" forgotten password. */
var emptyType = ""
/** Password ForgetPwdFragment / ResetPwdFragment change: 1 login, 2 payment. */
var pwdType = 1
/** Set on log-out (or a lost login): MainActivity then stores no login on its way out. */
var isLoginOut = false
var cityName = ""
var latitude = 0.0
var longitude = 0.0
/** JSON of the stored push message WebFragment shows; empty when it shows none. */
var deleteJson = ""
/** Cities the user can pick, one a line in assets/city.txt. */
val city: Array<String> by lazy {
    BaseApp.app.assets.open("city.txt").bufferedReader().readLines().map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
}
