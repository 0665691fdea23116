/*
 * Binds one push message to a row. Its title goes in the first text view and its introduction in
 * the second, and nothing else is shown.
 */
package com.lornelio.zekj.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.PushBean

class InfoAdapter(layoutResId: Int) : BaseQuickAdapter<PushBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PushBean) {
        val tv1 = helper.getView<TextView>(R.id.tv1)
        val tv2 = helper.getView<TextView>(R.id.tv2)

        tv1.text = item.title
        tv2.text = item.introduction


    }

}
