/*
 * Shows a splash screen that, two seconds after setup, either opens the login screen or restores a
 * saved session and opens the main screen. During that delay it checks notification permission and
 * requests runtime permissions, and the routing does not wait for either result.
 */
package com.lornelio.zekj.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.util.StatusBarUtil
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.service.PushUtil
import com.lornelio.zekj.utils.isLogin
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.utils.RxPerUtils
import com.statusbar_alexleo.alexstatusbarutilslib.AlexStatusBarUtils

class SplashFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_splash
    }

    override fun initFragment() {
        super.initFragment()
        AlexStatusBarUtils.setStatusColor(getActivity(), resources.getColor(R.color.white));
        StatusBarUtil.setSystemStatus(activity as Activity, true)
        // The runnable runs once after 2000 ms on the looper of the thread that creates the
        // Handler. requestPermission below is called right away, so the permission prompts appear
        // during this wait.
        Handler().postDelayed(Runnable { //延时两秒钟跳转
            // "0" is the default when no LOGIN entry exists and means never logged in. Any other
            // value is parsed as a LoginBean JSON string.
            val login = SPUtil.get("LOGIN", "0")
            if (login == "0") {
                //没有登录过,进入登录界面
                start(LoginFragment())
            } else {
                val loginBean = GsonUtil.getObj(login as String, LoginBean::class.java)
                // The session globals and token are set before MainFragment is started.
                loginData = loginBean.result
                OkGoLoader.TOKEN = loginBean.token
                isLogin = true
                //已经登录过，进入主界面
                start(MainFragment())
            }
        }, 2000)
        requestPermission();
    }

    fun requestPermission() {
        //申请权限
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
        // The dialog appears only when notifications are disabled. One button just shows a
        // message, and the other opens the notification settings.
        if (!PushUtil.isNotificationEnabled(context as Context)) {
            DialogUIUtils.showAlert(activity, "", "需要开启通知栏权限，否则无法显示通知栏信息", "", "", "否", "是", false, true, true, object : DialogUIListener() {
                override fun onPositive() {
                    showMsg("无法显示通知栏信息")
                }

                override fun onNegative() {
                    PushUtil.openNoticeSetting(context as Context)
                }
            }).show()
        }

        RxPerUtils.requestPermission(this, *permissions) { granted ->
            if (!granted) {
                showMsg("拒绝权限导致部分功能无法使用");
            }
        }
    }

}
