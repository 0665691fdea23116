/*
 * Lists search results, putting each ResultBean's msg into the row's city-name text view as
 * BaseQuickAdapter binds it.
 */
package com.lornelio.zekj.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.ResultBean

class SearchAdapter(layoutResId: Int) :
    BaseQuickAdapter<ResultBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ResultBean) {
        val tvCityName= helper.getView<TextView>(R.id.tvCityName)

        tvCityName.setText(item.msg)
    }

}
