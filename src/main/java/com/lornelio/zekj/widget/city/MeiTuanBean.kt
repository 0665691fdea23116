package com.lornelio.zekj.widget.city

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/**
 * A city row, indexed by the pinyin of its name.
 */
class MeiTuanBean : BaseIndexPinyinBean() {
    var city: String = ""

    override fun getTarget(): String {
        return city
    }
}
