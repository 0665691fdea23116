/*
 * Adapter over plain strings whose rows show only the static layout, since convert binds nothing
 * from the item.
 */
package com.lornelio.zekj.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ListAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: String) {

    }

}
