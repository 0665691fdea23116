/*
 * Fills a row describing one charging gun: the pile name, the gun identifier, a fast or slow
 * charge label and the unit price in yuan.
 */
package com.lornelio.zekj.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.kotlinframe.util.BaseUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.ChargingData
import com.lornelio.zekj.utils.format2

class ChargingAdapter(layoutResId: Int) : BaseQuickAdapter<ChargingData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ChargingData) {
        val tv1 = helper.getView<TextView>(R.id.tv1)
        val tv2 = helper.getView<TextView>(R.id.tv2)
        val tv3 = helper.getView<TextView>(R.id.tv3)
        val tv4 = helper.getView<TextView>(R.id.tv4)
        tv1.text = "电桩号：" + item.deviceName
        tv2.text = BaseUtil.getString(R.string.gun_number) + "：" + item.identifier
        // The first label comes from chargeTypeName, where "0" means fast charge. The pileType
        // checks below overwrite it for codes 0 to 5, so chargeTypeName shows only for other
        // pileType values.
        tv3.text = "枪类型：" + if (item.chargeTypeName == "0") "快充" else "慢充"
        // price is divided by 100 before format2 renders it, so a price of 250 is shown as the
        // result of format2 on 2.5.
        tv4.text = "当前单价：" + format2( item.price / 100) + "元"
        var pileType = item.pileType//终端类型 0、1、5：慢充，2、3、4：快充
        if (pileType == "0" || pileType == "1" || pileType == "5"){
            tv3.text = "枪类型：慢充"
        }
        if (pileType == "2" || pileType == "3" || pileType == "4"){
            tv3.text = "枪类型：快充"
        }
    }

}
