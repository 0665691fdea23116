/*
 * Binds each MeiTuanBean to a CommonAdapter row by writing its city into tvCity, and sends a tap
 * on the row to the ResultCallback last given to setCallBack; while none is set, taps do nothing.
 */
package com.lornelio.zekj.widget.city

import android.content.Context
import com.lornelio.zekj.R

/**
 * The city rows; a tap reports the city's name.
 */
class MeituanAdapter(context: Context?, layoutId: Int, datas: List<MeiTuanBean>?) :
    CommonAdapter<MeiTuanBean>(context, layoutId, datas) {
    private var callBack: ResultCallback? = null

    interface ResultCallback {
        fun itemClick(city: String)
    }

    fun setCallBack(callBack: ResultCallback?) {
        this.callBack = callBack
    }

    override fun convert(holder: ViewHolder, bean: MeiTuanBean) {
        holder.setText(R.id.tvCity, bean.city)
        holder.convertView.setOnClickListener {
            callBack?.itemClick(bean.city)
        }
    }
}
