package com.lornelio.kotlinframe.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.ArrayList
import java.util.Arrays

/**
 * Converts between JSON and objects, with a new Gson per call. getList parses an array class and
 * copies it into a mutable ArrayList. beanToString differs from beanToJson only by turning off
 * HTML escaping.
 */
object GsonUtil {
/**
 * Gson 解析工具类
 */

fun <T> getList(json: String, type: Class<Array<T>>): MutableList<T> {
    val list = Gson().fromJson(json, type)
    return ArrayList<T>(Arrays.asList(*list))
}

fun <T> getObj(json: String, t: Class<T>): T {
    return Gson().fromJson(json, t)
}

fun beanToJson(bean: Any): String {
    return Gson().toJson(bean)
}


fun beanToString(bean: Any): String {
    return GsonBuilder().disableHtmlEscaping().create().toJson(bean)
}
}
