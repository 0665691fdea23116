/*
 * Lets the user open a location in an installed map app. mapDialog shows a sheet, avilible turns
 * the tapped index into a map type code, and makeUpMap builds that app's URI scheme and starts it.
 * avilible checks the package with isAvilible. If the app is missing, it opens the store page and
 * returns 0, which makeUpMap treats as "launch nothing". The type codes are 1 for Amap, 2 for
 * Baidu and 3 for Tencent, and they line up with makeUpMap's type parameter.
 */
package com.lornelio.zekj.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.widget.Toast
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.bean.TieBean
import com.dou361.dialogui.listener.DialogUIItemListener

object MapUtil {

    //判断该包名的应用是否安装
    fun isAvilible(context: Context, packageName: String): Boolean {
        // Collects the name of every installed package and checks whether the given name is among
        // them. If the package list is null, the result is false.
        var packageManager = context.getPackageManager()
        //获取所有包信息
        val packageInfos = packageManager.getInstalledPackages(0)
        val packageNames = ArrayList<String>()
        if (packageInfos != null) {
            for (i in packageInfos.indices) {
                val p = packageInfos[i].packageName
                packageNames.add(p)
            }
        }
        return packageNames.contains(packageName)
    }

    /**
     * @ title 判断，选择地图
     * @ 0 拒
     * @ 1 高德
     * @ 2 百度
     * @ param   pos 选项索引
     */
    fun avilible(context: Context, pos: Int): Int {
        // The result stays 0 when pos is neither 0 nor 1, or when the chosen app is not installed.
        // The mapping crosses over: pos 0 (Baidu) gives 2, and pos 1 (Amap) gives 1.
        var res = 0
        //选择的百度地图
        if (pos == 0) {
            if (isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
                res = 2

            } else {//未安装
                // When the app is missing, this shows a toast and opens the store listing for it.
                // The method still returns 0, so no map is launched afterwards.
                Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show()
                var uri = Uri.parse("market://details?id=com.baidu.BaiduMap")
                var intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            }

            //选择的高德地图
        } else if (pos == 1) {
            if (isAvilible(context, "com.autonavi.minimap")) {//传入指定应用包名
                res = 1
            } else {//未安装
                Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show()
                var uri = Uri.parse("market://details?id=com.autonavi.minimap")
                var intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            }
        }
        return res
    }

    /**
     * @ title 调用地图
     *
     * @ param lat  纬度
     * @ param lon  经度
     * @ param poiname  地点名称
     * @ param keyWords 搜索关键字
     * @ param type 0 拒绝 1 高德 2 百度 3 腾讯
     * @ param selectType 1 poi搜索 2 关键字搜索
     */
    fun makeUpMap(context: Context, lat: String, lon: String, poiname: String, type: Int, selectType: Int, keyWords: String) {
        if (type == 0) {
            //不调用
        } else {
            var intent = Intent()
            //高德地图调用
            if (type == 1) {
                var desCoord = CoodinateCovertor.bd_decrypt(LngLat(lon.toDouble(), lat.toDouble()))
                if (selectType == 1) {
                    //根据经纬度标志poi
                    //导航地图 lat纬度 lon经度
                    intent.data = Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=" + Uri.encode(poiname) + "&lat=" + desCoord.latitude + "&lon=" + desCoord.longitude + "&dev=0")
                } else if (selectType == 2) {
                    //根据关键字搜索poi  可以多个关键字
                    //导航地图 lat纬度 lon经度
                    intent.data = Uri.parse("androidamap://arroundpoi?sourceApplication=softname&keywords=" + Uri.encode(keyWords) + "&lat=" + desCoord.latitude + "&lon=" + desCoord.longitude + "&dev=0")
                }
            }
            //百度地图调用
            if (type == 2) {
                if (selectType == 1) {
                    //纬度，经度，名称
                    intent.data = Uri.parse("baidumap://map/marker?location=" + lat + "," + lon + "&title=" + Uri.encode(poiname) + "&content=" + "&traffic=on")
                } else if (selectType == 2) {
                    //关键字，纬度，经度
                    intent.data = Uri.parse("baidumap://map/place/nearby?query=" + Uri.encode(keyWords) + "&center=" + lat + "," + lon)
                }
            }
            //腾讯地图调用
            if (type == 3) {
                //点标记
                if (selectType == 1) {
                    //纬度，经度，名称，地址
                    intent.data = Uri.parse("http://apis.map.qq.com/uri/v1/marker?marker=coord:" + lat + "," + lon + ";title:" + Uri.encode(poiname) + ";addr: &referer=myapp")
                    //关键字检索
                } else if (selectType == 2) {
                    //纬度，经度， 5000：范围内
                    intent.data = Uri.parse("http://apis.map.qq.com/uri/v1/search?keyword=" + Uri.encode(keyWords) + "&center=" + lat + "," + lon + "&radius=5000&referer=myapp")

                }
            }
            // A single launch covers every branch, using whichever URI the type and selectType
            // picked.
            context.startActivity(intent)
        }
    }

    /*
        * 调出地图 弹框
        * */
    fun mapDialog(context: Context, latitude: String, longitude: String, poiname: String="大剧院") {
        //布置任务地点下拉框
        var strings = java.util.ArrayList<TieBean>()
        strings.add(TieBean("百度"))
        strings.add(TieBean("高德"))

        // The sheet indexes follow the list order: 0 is Baidu and 1 is Amap. For example, tapping
        // "高德" gives position 1. avilible then returns 1 if Amap is installed, and makeUpMap
        // builds the androidamap viewMap URI.
        DialogUIUtils.showSheet(context, strings, "取消", Gravity.BOTTOM, true, true, object : DialogUIItemListener() {
            override fun onItemClick(text: CharSequence, position: Int) {
                var pos = MapUtil.avilible(context, position)
                // Always asks for the marker view (selectType 1), so the empty keyword string is
                // never used.
                MapUtil.makeUpMap(context, ""+latitude, ""+longitude, poiname, pos, 1, "")
            }

            override fun onBottomBtnClick() {
                DialogUIUtils.showToast("取消")
            }
        }).show()
    }
}
