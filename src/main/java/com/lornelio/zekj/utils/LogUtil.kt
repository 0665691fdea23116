/*
 * Passes a message straight to Android's error-level log under the given tag.
 */
package com.lornelio.zekj.utils

import android.util.Log

object LogUtil {
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
