/*
 * Declares a single callback, result(), which takes no arguments and returns nothing, for
 * signalling completion.
 */
package com.lornelio.zekj.utils

interface ResultCallback {
    fun result()
}
