/*
 * Shows error types as tiles that can be toggled independently, so several can be selected at
 * once. Each tap flips that item's select flag, notifies the host through AmountCallback with no
 * arguments and redraws all rows so the backgrounds follow the flags.
 */
package com.lornelio.zekj.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.ErrorTypeBean

class ErrorAdapter(layoutResId: Int) : BaseQuickAdapter<ErrorTypeBean, BaseViewHolder>(layoutResId) {
    var callback : AmountCallback? = null

    override fun convert(helper: BaseViewHolder, item: ErrorTypeBean) {
        var tvAmount = helper.getView<TextView>(R.id.tvAmount)
        var select = item.select

        if (select){
            tvAmount.setBackgroundResource(R.drawable.login_btn)
        } else {
            tvAmount.setBackgroundResource(R.drawable.roud_gray)
        }


        tvAmount.text = item.name

        helper.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                    // Other items keep their flags, unlike the single-choice amount tiles, so any
                    // number of types can be selected.
                    item.select = !item.select
                    // The callback carries no data, and setCallBack has to be called before the
                    // first tap.
                    callback!!.selectAmount()
                    notifyDataSetChanged()

            }

        })

    }

    interface AmountCallback {
        fun selectAmount()
    }

    fun setCallBack(callback: AmountCallback){
        this.callback = callback
    }

}
