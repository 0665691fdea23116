/*
 * Shows one wallet transaction per row: its kind, time and amount. BaseQuickAdapter calls convert
 * for each bound row.
 */
package com.lornelio.zekj.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.RechargeListData
import com.lornelio.zekj.utils.format2

class RechargeListAdapter(layoutResId: Int) :
    BaseQuickAdapter<RechargeListData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: RechargeListData) {
        val tvName= helper.getView<TextView>(R.id.tvName)
        val tvTime= helper.getView<TextView>(R.id.tvTime)
        val tvAccount= helper.getView<TextView>(R.id.tvAccount)
        // Only type 1 reads as a top-up. Every other value, 0 included, reads as a withdrawal.
        tvName.setText(
            if (item.type == 1){
                "充值"
            }else{
                "提现"
            }
        )

        tvTime.setText(item.rechargeTime)
        // The amount is divided by 100 before format2, and yuan is appended.
        tvAccount.setText("${format2(item.rechargeAmount / 100)}元")
    }

}
