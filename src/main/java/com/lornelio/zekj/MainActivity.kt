/*
 * Hosts MainFragment, subscribes to EventBus, and saves or clears the stored session when
 * destroyed. After a logout, onDestroy writes "0" under LOGIN, so SplashActivity opens login next
 * time. Otherwise it saves the current loginData and token again as LoginBean JSON. isLoginOut is
 * then reset, so a later instance does not inherit the logout flag.
 */
package com.lornelio.zekj

import android.content.Intent

import com.lornelio.baseframe.base.BaseActivity
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.fragment.MainFragment
import com.lornelio.zekj.utils.isLoginOut
import com.lornelio.zekj.utils.loginData

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    override fun setFragment(): MainFragment {
        return MainFragment()

    }

    override fun isEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {

        if (isLoginOut) {
            SPUtil.put("LOGIN", "0")
        } else if (loginData != null) {

            val bean: LoginBean = LoginBean("", loginData!!, "200", OkGoLoader.TOKEN)
            val json: String = GsonUtil.beanToJson(bean)
            SPUtil.put("LOGIN", json)
        }
        isLoginOut = false
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NumEventBean) {

        // Event number 8 closes this screen and reopens login; other numbers are ignored.
        when (event.num) {
            8 -> {
                finish()
                startActivity(Intent(this, LoginActivity::class.java))
            }

        }
    }
}
