/*
 * Initializes app-wide services once when the application starts: the map SDK, the default
 * placeholder image resource, push messaging, sharing, the GreenDao database and the utility
 * library. initGTPush registers two classes with PushManager: the push service and the intent
 * service that receives push messages. The calls in onCreate run in order, after the base
 * application's own setup.
 */
package com.lornelio.zekj

import android.app.Application
import android.content.Context

import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.Utils
import com.lornelio.baseframe.BaseApp
import com.lornelio.kotlinframe.util.Constant
import com.lornelio.zekj.service.GTPushIntentService
import com.lornelio.zekj.service.GTPushService
import com.lornelio.zekj.utils.GreenDaoUtil
import com.igexin.sdk.PushManager
import com.mob.MobSDK
import com.orhanobut.logger.Logger

class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        SDKInitializer.initialize(applicationContext)
        // Sets the shared default resource id in the framework's Constant object to the
        // upload-picture icon.
        Constant.DEFAULT_RESID = R.mipmap.icon_upload_pic
        initGTPush()
        initShareSDK()
        GreenDaoUtil.initGreenDao(this)
        Utils.init(this)

    }

    /*
     * 初始化推送服务
     */
    private fun initGTPush() {

        Logger.d("initGTPush============")
        // 注册 GTPushService
        PushManager.getInstance().initialize(this.applicationContext, GTPushService::class.java)
        // 注册 GTPushIntentService
        PushManager.getInstance().registerPushIntentService(this.applicationContext, GTPushIntentService::class.java)
    }

    private fun initShareSDK() {

        MobSDK.init(this);
    }

}
