/*
 * Routes each position either to a header or to the inner adapter. The first headerViewCount
 * positions are headers, taken from the SparseArray in key order, and the rest shift down by that
 * count into the inner adapter. View types decide which side creates a holder, so a header layout
 * id must not equal any view type the inner adapter uses.
 */
package com.lornelio.zekj.widget.city

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.ViewGroup

/**
 * Puts header rows (a layout and its data each) above the rows of another adapter; subclasses
 * fill the headers in onBindHeaderHolder. A header's view type is its layout id.
 */
abstract class HeaderRecyclerAndFooterWrapperAdapter(private val mInnerAdapter: RecyclerView.Adapter<ViewHolder>) :
    RecyclerView.Adapter<ViewHolder>() {
    private val mHeaders = SparseArray<Pair<Int, Any>>()

    fun setHeaderView(position: Int, layoutId: Int, data: Any) {
        mHeaders.put(position, Pair(layoutId, data))
    }

    val headerViewCount: Int
        get() = mHeaders.size()

    private fun isHeader(position: Int): Boolean {
        return position < headerViewCount
    }

    override fun getItemViewType(position: Int): Int {
        if (isHeader(position)) {
            // valueAt takes the index-th header in ascending key order, not the header stored
            // under the key equal to position. With headers put at keys 0 and 5, position 1 shows
            // the one at key 5.
            return mHeaders.valueAt(position).first
        }
        return mInnerAdapter.getItemViewType(position - headerViewCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        for (i in 0 until mHeaders.size()) {
            if (mHeaders.valueAt(i).first == viewType) {
                return ViewHolder.get(parent.context, parent, viewType)
            }
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isHeader(position)) {
            val (layoutId, data) = mHeaders.valueAt(position)
            onBindHeaderHolder(holder, position, layoutId, data)
        } else {
            mInnerAdapter.onBindViewHolder(holder, position - headerViewCount)
        }
    }

    override fun getItemCount(): Int {
        return headerViewCount + mInnerAdapter.itemCount
    }

    protected abstract fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any)
}
