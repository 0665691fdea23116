/*
 * Splash screen that waits two seconds, then routes on the LOGIN preference. The value "0", also
 * the default when nothing is saved, opens LoginActivity. Any other value is parsed as a LoginBean
 * whose result and token restore the shared session before MainActivity opens. onDestroy clears
 * the Handler, so the pending route is not started after the activity is gone.
 */
package com.lornelio.zekj

import android.Manifest
import android.content.Intent
import android.os.Handler

import com.lornelio.baseframe.base.BaseActivity
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.util.StatusBarUtil
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.utils.RxPerUtils
import com.lornelio.zekj.utils.isLogin
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.showMsg
import com.statusbar_alexleo.alexstatusbarutilslib.AlexStatusBarUtils

class SplashActivity : BaseActivity() {
    /**
     * Holds the delayed routing task so onDestroy can cancel it.
     */
    private val handler = Handler()

    override fun setLayout(): Int {
        return R.layout.fragment_splash

    }

    override fun initActivity() {
        super.initActivity()
        AlexStatusBarUtils.setStatusColor(this, resources.getColor(R.color.white))
        StatusBarUtil.setSystemStatus(this, true)
        handler.postDelayed({
            // Both the "0" default and the "0" MainActivity writes on logout mean there is no
            // session.
            val json: Any? = SPUtil["LOGIN", "0"]
            if (json == "0") {

                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                finish()
            } else {
                // Assumes the stored value is a String of LoginBean JSON, as written by
                // LoginActivity or MainActivity.
                val bean: LoginBean = GsonUtil.getObj(json as String, LoginBean::class.java)
                loginData = bean.result
                OkGoLoader.TOKEN = bean.token

                isLogin = true
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }, 2000)

    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     *
     * 权限申请
     */
    fun requestPermission() {
        val permissions: List<String> = listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA
        )
        RxPerUtils.requestPermission(this, *permissions.toTypedArray()) {
            if (!it) {
                showMsg("拒绝权限导致部分功能无法使用")
            }

        }

    }

}
