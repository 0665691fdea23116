package com.lornelio.zekj.widget.city

import android.content.Context

/**
 * Divider lines between the rows of the city list (the theme's listDivider).
 */
class DividerItemDecoration(context: Context?, orientation: Int) :
    android.support.v7.widget.DividerItemDecoration(context, orientation)
