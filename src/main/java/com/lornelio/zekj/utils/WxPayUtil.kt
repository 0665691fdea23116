/*
 * Wraps the WeChat open SDK for payment. init creates the shared api and registers APP_ID with it,
 * and sendWX copies a WxPayBean field by field into a PayReq and sends it. init must run first,
 * because until then api is null and sendWX sends nothing.
 */
package com.lornelio.zekj.utils

import android.app.Activity

import com.lornelio.zekj.bean.WxPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxPayUtil {
    const val APP_ID="YOUR_WECHAT_APP_ID"
    var api:IWXAPI?=null

     fun init(mActivity:Activity){
        api=WXAPIFactory.createWXAPI(mActivity, APP_ID,true)
        api?.registerApp(APP_ID)
    }

    fun sendWX(bean:WxPayBean){
        val request=PayReq()
        request.appId=bean.appid
        request.partnerId=bean.partnerid
        request.prepayId=bean.prepayid
        request.packageValue=bean.package1
        request.nonceStr=bean.noncestr
        request.timeStamp=bean.timestamp
        request.sign=bean.sign
        api?.sendReq(request)
    }
}
