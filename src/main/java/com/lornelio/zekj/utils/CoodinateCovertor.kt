/*
 * Converts a point by removing a fixed offset, then scaling its distance from the origin and
 * rotating it slightly. The result is a new LngLat, and the input is not changed.
 */
package com.lornelio.zekj.utils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class LngLat(var longitude: Double, var latitude: Double)

/**
 * 百度坐标（BD-09）转高德 / 国测局坐标（GCJ-02）
 */
object CoodinateCovertor {
    private const val X_PI = Math.PI * 3000.0 / 180.0

    fun bd_decrypt(bd: LngLat): LngLat {
        val x = bd.longitude - 0.0065
        val y = bd.latitude - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        return LngLat(z * cos(theta), z * sin(theta))
    }
}
