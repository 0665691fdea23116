package com.lornelio.baseframe.okgo

import java.io.Serializable

/**
 * 描述：服务器返回数据的简单封装
 * 需要和服务器约定字段
 */
data class LzyResponse<T>(
        var code: Int,
        var msg: String,
        var result: T
) : Serializable
