package com.lornelio.zekj.widget.city

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/**
 * A header block of cities (located, recent, hot): its title heads the block and its short tag
 * stands for it in the index bar.
 */
class MeituanHeaderBean(var cityList: MutableList<String>, private val suspensionTag: String, indexBarTag: String) :
    BaseIndexPinyinBean() {

    init {
        baseIndexTag = indexBarTag
    }

    override fun getTarget(): String? {
        return null
    }

    override fun isNeedToPinyin(): Boolean {
        return false
    }

    override fun getSuspensionTag(): String {
        return suspensionTag
    }
}
