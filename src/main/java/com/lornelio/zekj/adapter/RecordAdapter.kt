/*
 * Shows one charging record per row: the site name, start time and amount spent, bound by convert
 * for each row.
 */
package com.lornelio.zekj.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.RecordData
import com.lornelio.zekj.utils.format2

class RecordAdapter(layoutResId: Int) :
    BaseQuickAdapter<RecordData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: RecordData) {
        val tvName= helper.getView<TextView>(R.id.tvName)
        val tvTime= helper.getView<TextView>(R.id.tvTime)
        val tvAccount= helper.getView<TextView>(R.id.tvAccount)
        // When chargeSite is null, a null text reaches the TextView, and the TextView shows it as
        // empty.
        tvName.setText(item.chargeSite?.siteName)
        tvTime.setText(item.startTime)
        // The consumption amount is divided by 100 before format2, then yuan is appended.
        tvAccount.setText("${format2(item.consumptionAmount /100)}元")
    }


}
