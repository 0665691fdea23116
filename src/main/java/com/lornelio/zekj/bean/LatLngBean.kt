/*
 * Holds a map point's coordinates, an integer icon and a Bundle; the default Bundle is created
 * anew for each instance.
 */
package com.lornelio.zekj.bean

import android.os.Bundle

data class LatLngBean(
    var latitude:Double,
    var longitude:Double,
    var icon:Int,
    var bundle: Bundle = Bundle()
)
