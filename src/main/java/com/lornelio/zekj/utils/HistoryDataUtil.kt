package com.lornelio.zekj.utils

import com.lornelio.kotlinframe.util.SPUtil

object HistoryDataUtil {

    /**
     * @ title 缓存
     * @ param key 用与保存的文件对应的key
     * @ param keyword  保存的缓存数据key
     * @ param def        默认值
     * @ param  count  10 默认保存行数
     * @ param split 分割符  默认","
     */
    fun setCitys(key: String, keyword: String, def: String, count: Int=10,split: String=",") {
        // The cast assumes the stored value and def are both String.
        var citys: String = SPUtil.get(key, def) as String
        var strs = citys.split(split)
        //是否含有搜索到事件  默认没有
        var flg = true
        // A keyword already in the list is left where it is; it is not moved to the front.
        for (item in strs) {
            if (keyword == item) {
                //不需要存于列表中
                flg = false
                break
            }
        }
        //如果不存在
        if (flg) {
            //如果数据列表未达到count个
            if (strs.size < count) {
                // New keywords go to the front, so the list stays newest first. With "b,a" and
                // keyword "c", the result is "c,b,a".
                citys = if (citys.isEmpty()) keyword else keyword+split+citys
                //替换型存取
            } else {
                // At count items the oldest is dropped. With "a,b,c", count 3 and keyword "d", the
                // result is "d,a,b".
                var index = citys.lastIndexOf(split)
                citys = ""+keyword +split+citys.substring(0, index)
            }
        }
        //存入数据
        SPUtil.put(key, citys)
    }

    /**
     * @ title 获取搜索集合
     * @ param key 用与保存的文件对应的key
     * @ param def        默认值
     * @ param split 分割符  默认","
     */
    fun getCitys(key: String, def: String,split: String=","): ArrayList<String> {
        var recentCitys = arrayListOf<String>()
        var citys: String = SPUtil.get(key, def) as String
        var strs = citys.split(split)
        for (item in strs) {
            recentCitys.add(""+item)
        }
        return recentCitys
    }
}
