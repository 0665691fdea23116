/*
 * Checks whole strings against fixed regular expressions, and each method returns true only when
 * the entire input matches.
 */
package com.lornelio.kotlinframe.util

import java.util.regex.Pattern

object PatternUtil {

    /**
     * 手机号：11 位，1 开头，第二位 3-9
     */
    fun isMobile(mobile: String): Boolean {
        return Pattern.matches("^1[3-9]\\d{9}$", mobile)
    }

    /**
     * 密码：6-18 位数字或字母
     */
    fun isPWD(pwd: String): Boolean {
        return Pattern.matches("^[A-Za-z0-9]{6,18}$", pwd)
    }
}
