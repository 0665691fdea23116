package com.lornelio.zekj.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * Grid that lays out all its rows (wrap_content height) and leaves scrolling to the page around it.
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
