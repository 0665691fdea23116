/*
 * Builds a bottom share dialog and sends a web-page share with a fixed title and text to QQ,
 * QZone, WeChat chat or WeChat Moments through ShareSDK. It also starts and checks WeChat
 * authorization. The caller's click listener on the dialog rows decides which share method runs.
 * Each share method builds its own ShareParams, attaches a result listener and calls share. The
 * default listener shows a message and then closes the dialog most recently created by
 * shareDialog, which is kept in shared state.
 */
package com.lornelio.zekj.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.dou361.dialogui.DialogUIUtils
import com.lornelio.kotlinframe.util.FileUtil
import com.lornelio.zekj.R

object ShareUtil {
    /**
     * Set only by shareDialog and replaced on each call, so dismissDialog's default closes the
     * latest one. shareDialog must have run before that default is read.
     */
    private lateinit var shareDialog:Dialog

    /**
     * All four platform rows get the same listener, so it has to tell them apart by view id.
     */
    fun shareDialog(mActivity:Activity,lister:View.OnClickListener):Dialog{
        val view= LayoutInflater.from(mActivity).inflate(R.layout.dialog_share,null)
        val llQQ=view.findViewById<LinearLayout>(R.id.llQQ)
        val llQZone=view.findViewById<LinearLayout>(R.id.llQZone)
        val llWechatMoments=view.findViewById<LinearLayout>(R.id.llWechatMoments)
        val llWechat=view.findViewById<LinearLayout>(R.id.llWechat)
        llQQ.setOnClickListener(lister)
        llQZone.setOnClickListener(lister)
        llWechat.setOnClickListener(lister)
        llWechatMoments.setOnClickListener(lister)
        // The Dialog returned by show() is both stored for dismissDialog and returned to the
        // caller.
        shareDialog= DialogUIUtils.showCustomBottomAlert(mActivity,view).show()
        return shareDialog
    }

    /**
     * QQ gets the link through titleUrl, site and siteUrl, and the image as a file path. The
     * WeChat methods instead pass url and a decoded bitmap.
     */
    fun shareQQ(mUrl:String,lister:PlatformActionListener=listener){
        val sp=Platform.ShareParams()
        sp.title="示例应用"
        sp.titleUrl=mUrl
        sp.site=mUrl
        sp.siteUrl=mUrl
        sp.text="让出行更简单"
        sp.shareType=Platform.SHARE_WEBPAGE
        sp.imagePath=FileUtil.getRootPath()+"/logo.png"
        val qq=ShareSDK.getPlatform(QQ.NAME)
        qq.platformActionListener=lister
        qq.share(sp)
    }

    /**
     * Same parameters as shareQQ, except that site and siteUrl are not set.
     */
    fun shareQZone(mUrl:String,lister:PlatformActionListener=listener){
        val sp=Platform.ShareParams()
        sp.title="示例应用"
        sp.titleUrl=mUrl
        sp.text="让出行更简单"
        sp.imagePath=FileUtil.getRootPath()+"/logo.png"
        sp.shareType=Platform.SHARE_WEBPAGE
        val qzone=ShareSDK.getPlatform(QZone.NAME)
        qzone.platformActionListener=lister
        qzone.share(sp)
    }

    fun shareWechat(mActivity:Activity,mUrl:String,lister:PlatformActionListener=listener){
        val sp=Platform.ShareParams()
        sp.title="示例应用"
        sp.text="让出行更简单"
        sp.shareType=Platform.SHARE_WEBPAGE
        sp.url=mUrl
        // The bundled logo resource is decoded again on every call, which is why an Activity is
        // required for its resources.
        sp.imageData= BitmapFactory.decodeResource(mActivity.resources,R.mipmap.logo)
        val wechat=ShareSDK.getPlatform(Wechat.NAME)
        wechat.platformActionListener=lister
        wechat.share(sp)
    }

    fun shareWechatMoments(mActivity:Activity,mUrl:String,lister:PlatformActionListener=listener){
        val sp=Platform.ShareParams()
        sp.title="示例应用"
        sp.text="让出行更简单"
        sp.shareType=Platform.SHARE_WEBPAGE
        sp.url=mUrl
        sp.imageData= BitmapFactory.decodeResource(mActivity.resources,R.mipmap.logo)
        // Same parameters as shareWechat; only the target platform differs.
        val wechat=ShareSDK.getPlatform(WechatMoments.NAME)
        wechat.platformActionListener=lister
        wechat.share(sp)
    }

    /**
     * Default for every share method. Each of the three outcomes shows a message and then closes
     * shareDialog.
     */
    private val listener:PlatformActionListener= object : PlatformActionListener{
        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
            showMsg("分享完成")
            dismissDialog()
        }

        override fun onCancel(platform: Platform?, action: Int) {
            showMsg("分享取消")
            dismissDialog()
        }

        override fun onError(platform: Platform?, action: Int, t: Throwable?) {
            showMsg("分享错误")
            dismissDialog()
        }

    }

    fun dismissDialog(dialog:Dialog=shareDialog){
        dialog.dismiss()
    }

    /**
     * The callback is attached before authorize and showUser(null) are called, so both report to
     * it.
     */
    fun authorize(callback:PlatformActionListener){
        val wechat=ShareSDK.getPlatform(Wechat.NAME)
        wechat.platformActionListener=callback
        wechat.authorize()
        wechat.showUser(null)
    }

    /**
     * Only reads ShareSDK's stored WeChat authorization state; it does not start authorization.
     */
    fun isAuthorizeOfWechat():Boolean{
        val wechat=ShareSDK.getPlatform(Wechat.NAME)
        return wechat.isAuthValid
    }

}
