/*
 * Wraps one RecyclerView row and caches its child views by id in a SparseArray, so findViewById
 * runs once per id for each holder. get() inflates the layout without attaching it to parent,
 * which RecyclerView does itself later. setText returns the holder so that calls can be chained.
 */
package com.lornelio.zekj.widget.city

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Row holder of the city list that finds its views once and keeps them.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mViews = SparseArray<View>()

    val convertView: View
        get() = itemView

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = mViews.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        // T is erased at runtime, so a wrong view type fails where the caller uses the result, not
        // here.
        return view as T
    }

    fun setText(viewId: Int, text: String): ViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    companion object {
        fun get(context: Context?, parent: ViewGroup, layoutId: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        }
    }
}
