/*
 * Wraps OkGo in one shared loader that sends POST, GET, DELETE and PUT requests with a token
 * header and a string callback. Every request is tagged with its URL, but only post records that
 * URL in requestTags, which clearTags later cancels and empties. The instance comes from
 * getInstance, backed by a holder object created on first access. TOKEN lives in the companion and
 * is read when each request is built, so it must be set beforehand for the header to carry it.
 */
package com.lornelio.baseframe.okgo

import android.util.Log
import com.lornelio.kotlinframe.util.BaseUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.orhanobut.logger.Logger

class OkGoLoader private constructor() {
    /**
     * Duplicates are kept when the same URL is posted twice, and cancelTag then runs once per
     * copy.
     */
    var requestTags: MutableList<String> = mutableListOf()
    private object Inner {
        var loader: OkGoLoader = OkGoLoader()
    }
    fun clearTags() {
        for (i in requestTags.indices) {
            Logger.d("TAG:" + requestTags[i])
            OkGo.getInstance().cancelTag(requestTags[i])
        }
        requestTags.clear()
    }

    fun post(url: String, map: Map<String, String>?, callback: StringCallback) {
        val rep = OkGo.post<String>(url)
                .tag(url)
                .headers("token", TOKEN) //header中加入token
                .isMultipart(false)
        // A null or empty map sends the post with no parameters.
        if (map != null && !map.isEmpty()) {
            for ((key, value) in map) {
                Log.e("POST:", "key=$key")
                rep.params(key, value)
            }
        }
        requestTags.add(url)
        rep.execute(callback)
    }

    fun get(url: String, callback: StringCallback) {
        get(url, emptyMap(), callback)
    }


    /**
     * GET, DELETE and PUT pass the URL and map through BaseUtil.jsonToString to build the request
     * URL, and they throw on a null map rather than skipping parameters.
     */
    operator fun get(url: String, map: Map<String, String>?, callback: StringCallback) {
        if (map == null) {
            throw KotlinNullPointerException()
        } else {
            // The tag is the bare url, not the built one, so cancelTag(url) matches this request
            // even though it is not added to requestTags.
            OkGo.get<String>(BaseUtil.jsonToString(url, map)).tag(url).headers("token", TOKEN).execute(callback)
        }
    }


    fun delete(url: String, map: Map<String, String>?, callback: StringCallback) {
        if (map == null) {
            throw KotlinNullPointerException()
        } else {
            OkGo.delete<String>(BaseUtil.jsonToString(url, map)).tag(url).headers("token", TOKEN).execute(callback)
        }
    }

    fun put(url: String, map: Map<String, String>?, callback: StringCallback) {
        if (map == null) {
            throw KotlinNullPointerException()
        } else {
            OkGo.put<String>(BaseUtil.jsonToString(url, map)).tag(url).headers("token", TOKEN).execute(callback)
        }
    }

    companion object{
        var TOKEN: String = ""
        fun getInstance(): OkGoLoader {
            return Inner.loader
        }

    }
}
