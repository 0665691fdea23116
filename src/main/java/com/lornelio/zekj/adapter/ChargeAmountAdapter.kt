/*
 * Binds charge-amount options to tiles and keeps a single-choice selection. Tapping an unselected
 * tile makes it the only selected item in the data list and reports its amount through
 * AmountCallback. It then redraws every row so the backgrounds match the select flags. setCallBack
 * has to be called before the first tap, because the listener dereferences callback with !!.
 */
package com.lornelio.zekj.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.AmountSelctBean

class ChargeAmountAdapter(layoutResId: Int) : BaseQuickAdapter<AmountSelctBean, BaseViewHolder>(layoutResId) {
    var callback : AmountCallback? = null

    override fun convert(helper: BaseViewHolder, item: AmountSelctBean) {
        var tvAmount = helper.getView<TextView>(R.id.tvAmount)
        // select is read once at bind time, and the click listener checks it. Each
        // notifyDataSetChanged rebinds the row, so the value stays current.
        var select = item.select

        if (select){
            tvAmount.setBackgroundResource(R.mipmap.icon_choose_money)
        } else {
            tvAmount.setBackgroundResource(R.drawable.roud_gray)
        }


        tvAmount.text = item.amount

        helper.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Tapping the tile that is already selected does nothing, so the callback fires
                // only when the choice changes.
                if (!select){
                    for (i in 0 until itemCount){
                        // Each index is compared with the holder's current adapter position. For
                        // example, tapping row 2 of 4 leaves the flags as false, false, true,
                        // false.
                        data[i].select = i == helper.adapterPosition
                    }

                    callback!!.selectAmount(item.amount)
                    notifyDataSetChanged()
                }

            }

        })

    }

    interface AmountCallback {
        fun selectAmount(amount:String)
    }

    fun setCallBack(callback: AmountCallback){
        this.callback = callback
    }

}
