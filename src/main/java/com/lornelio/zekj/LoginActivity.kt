/*
 * Login screen. It fills in the saved phone number and password, checks the input when the login
 * button is pressed, then posts the credentials. On success it stores the returned user data and
 * token in shared state and preferences, then opens MainActivity. The register and forgot-password
 * links set emptyType, which EmptyActivity reads to pick its fragment, and then open that
 * activity. Permissions are requested each time the screen initializes.
 */
package com.lornelio.zekj

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.dou361.dialogui.DialogUIUtils
import com.lornelio.baseframe.base.BaseActivity
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.util.StatusBarUtil
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.PatternUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.fragment.ErrorFragment
import com.lornelio.zekj.utils.CLIENTID
import com.lornelio.zekj.utils.RxPerUtils
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.emptyType
import com.lornelio.zekj.utils.isLogin
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.pwdType
import com.lornelio.zekj.utils.showMsg
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.statusbar_alexleo.alexstatusbarutilslib.AlexStatusBarUtils

import java.util.WeakHashMap

import kotlinx.android.synthetic.main.fragment_login.*

class LoginActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.fragment_login
    }

    override fun initActivity() {
        super.initActivity()
        AlexStatusBarUtils.setStatusColor(this, resources.getColor(R.color.main_blue))
        StatusBarUtil.setSystemStatus(this, false)
        tvRegister.setOnClickListener(this)
        tvForgetPwd.setOnClickListener(this)
        btnLogin.setOnClickListener(this)

        // Fills in values saved by an earlier successful login; the casts assume both stored
        // values are strings.
        edtName.setText(SPUtil.get("username", "") as String)
        edtPwd.setText(SPUtil.get("userpwd", "") as String)

        requestPermission()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Views are compared by identity against the three views given this listener in
        // initActivity.
        if (v == tvRegister) {
            emptyType = "1"
            startActivity(Intent(this, EmptyActivity::class.java))

        } else if (v == tvForgetPwd) {
            // emptyType must be set before startActivity, because EmptyActivity reads it in
            // setFragment when it creates its fragment.
            emptyType = "2"
            pwdType = 1
            startActivity(Intent(this, EmptyActivity::class.java))

        } else if (v == btnLogin) {

            // Checks run in order and stop at the first failure: empty phone, phone rejected by
            // PatternUtil.isMobile, empty password, then password rejected by PatternUtil.isPWD.
            // request() runs only when all four pass.
            if (TextUtils.isEmpty(edtName.text.toString())) {
                DialogUIUtils.showToast("手机号不能为空");
                return
            }

            if (!PatternUtil.isMobile(edtName.text.toString())) {
                DialogUIUtils.showToast("请输入正确的手机号");
                return
            }


            if (TextUtils.isEmpty(edtPwd.text.toString())) {
                DialogUIUtils.showToast("密码不能为空");
                return
            }
            if (!PatternUtil.isPWD(edtPwd.text.toString())) {
                DialogUIUtils.showToast("请输入6-18位数字或字母密码");
                return
            }
            request()
        }
    }

    // Sends the phone as "name" and the password as "pwd" in a POST, and shows the loading dialog
    // before the call starts.
    fun request() {

        Logger.d("CLIENTID=======" + CLIENTID)
        val params: MutableMap<String, String> = WeakHashMap()

        params.put("name", edtName.text.toString())
        params.put("pwd", edtPwd.text.toString())
        XxyLoader.showLoading(this)
        OkGoLoader.getInstance().post("https://app.example/api/actions/user/login", params, object : StringCallback() {

            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())

                // When dealResult gives null, nothing below runs and the user stays on this
                // screen.
                val bean: LoginBean? = dealResult(response, LoginBean::class.java, 1)
                if (bean != null) {
                    // This shared state is what SplashActivity later restores from the LOGIN
                    // preference, so both must agree on the LoginBean fields result and token.
                    loginData = bean.result
                    OkGoLoader.TOKEN = bean.token

                    isLogin = true
                    SPUtil.put("username", edtName.text.toString())
                    SPUtil.put("userpwd", edtPwd.text.toString())

                    // The whole bean is stored as JSON under LOGIN. SplashActivity treats any
                    // value other than "0" as a saved session and parses it back.
                    val json: String = GsonUtil.beanToJson(bean)
                    SPUtil.put("LOGIN", json)

                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // Finishing removes login from the back stack, so Back from the main screen
                    // does not return here.
                    finish()

                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }

        })
    }

    fun test() {
        start(ErrorFragment())
    }

    /**
     *
     * 权限申请
     */
    fun requestPermission() {
        // Unlike SplashActivity's list, this one also asks for CALL_PHONE.
        val permissions: List<String> = listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE
        )
        // The callback gets one boolean; when it is false, a message warns that some features will
        // not work.
        RxPerUtils.requestPermission(this, *permissions.toTypedArray()) {
            if (!it) {
                showMsg("拒绝权限导致部分功能无法使用")
            }

        }

    }
}
