package com.lornelio.kotlinframe.util

import com.lornelio.baseframe.BaseApp

import java.net.URLEncoder

object BaseUtil {
    private var lastClickTime: Long = 0

    /**
     * True when called again within 500 ms of the previous call.
     */
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val fast = time - lastClickTime < 500
        lastClickTime = time
        return fast
    }

    /**
     * The url with the map as its query string, values URL-encoded: ("a/b", {"k": "v w"}) gives "a/b?k=v+w".
     */
    fun jsonToString(url: String, map: Map<String, String>): String {
        if (map.isEmpty()) return url
        val query = map.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        return url + (if (url.contains("?")) "&" else "?") + query
    }

    fun getString(resId: Int): String {
        return BaseApp.app.getString(resId)
    }
}
