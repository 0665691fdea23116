/*
 * Creates every row from the same layout id and hands the item at that position to convert; a null
 * list counts as empty.
 */
package com.lornelio.zekj.widget.city

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * One-layout RecyclerView adapter: subclasses fill each row in convert.
 */
abstract class CommonAdapter<T>(protected var mContext: Context?, protected var mLayoutId: Int, protected var mDatas: List<T>?) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.get(mContext, parent, mLayoutId)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so a bind only happens while a list is present.
        convert(holder, mDatas!![position])
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    fun setDatas(datas: List<T>?) {
        // All rows are redrawn, since the old and new lists are not compared.
        mDatas = datas
        notifyDataSetChanged()
    }

    abstract fun convert(holder: ViewHolder, t: T)
}
