/*
 * Shows a phone-and-password login form, prefilled from credentials saved in SPUtil by an earlier
 * successful login. A click on the login button runs field checks in order, and only when all of
 * them pass does request() post the name and password through OkGoLoader. A parsed success fills
 * the shared session state (loginData, OkGoLoader.TOKEN, isLogin), saves the credentials and the
 * whole LoginBean as JSON in SPUtil, and starts MainFragment. The register and forget-password
 * links open their own fragments, and back closes the host activity.
 */
package com.lornelio.zekj.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.dou361.dialogui.DialogUIUtils
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.util.StatusBarUtil
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.PatternUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.utils.CLIENTID
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.isLogin
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.pwdType
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.statusbar_alexleo.alexstatusbarutilslib.AlexStatusBarUtils
import kotlinx.android.synthetic.main.fragment_login.*
import java.util.WeakHashMap

class LoginFragment : BaseFragment() {

    override fun setLayout(): Int {
        return R.layout.fragment_login
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        // The back arrow is hidden, so leaving this screen goes only through onBackPressedSupport,
        // which finishes the activity.
        topbar.backView.visibility = View.GONE
        topbar.titleView.text = "账号登录"
        topbar.setBackgroundResource(R.color.main_blue)



    }

    override fun initFragment() {
        super.initFragment()

        AlexStatusBarUtils.setStatusColor(activity, resources.getColor(R.color.main_blue))
        StatusBarUtil.setSystemStatus(activity as Activity, false)

        // Passing this routes all three clicks into the onClick override below, which tells them
        // apart by comparing the view.
        tvRegister.setOnClickListener(this)
        tvForgetPwd.setOnClickListener(this)
        btnLogin.setOnClickListener(this)

        // Both keys are written in request() after a successful login; on a first launch the ""
        // defaults leave the fields empty.
        edtName.setText(SPUtil["username", ""] as String)
        edtPwd.setText(SPUtil["userpwd", ""] as String)

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            tvRegister -> {
                //注册
                start(RegisterFragment())
            }
            tvForgetPwd -> {
                //忘记密码
                pwdType = 1
                start(ForgetPwdFragment())
            }
            btnLogin -> {
                //登陆
                if (TextUtils.isEmpty(edtName.text.toString())) {
                    DialogUIUtils.showToast("手机号不能为空")
                } else if (!PatternUtil.isMobile(edtName.text.toString())) {
                    DialogUIUtils.showToast("请输入正确的手机号")
                } else if (TextUtils.isEmpty(edtPwd.text.toString())) {
                    DialogUIUtils.showToast("密码不能为空")
                } else if (!PatternUtil.isPWD(edtPwd.text.toString())) {
                    DialogUIUtils.showToast("请输入6-18位数字或字母密码")
                } else {
                    request()
                }
            }
        }
    }

    //登录
    fun request() {
        Logger.d("CLIENTID=======" + CLIENTID)
        // The map is the form body, with the two field keys "name" and "pwd".
        val map = WeakHashMap<String, String>()
        map["name"] = edtName.text.toString()
        map["pwd"] = edtPwd.text.toString()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().post(
            "https://app.example/portal/api/actions/user/login",
            map,
            object : StringCallback() {

                override fun onSuccess(response: Response<String>) {
                    // A null result skips the whole block, leaving the user on this screen with
                    // nothing saved.
                    var loginBean = dealResult(response, LoginBean::class.java, 1)
                    if (loginBean != null) {
                        loginData = loginBean.result
                        // The session fields are filled before MainFragment starts, so they are
                        // already set when it opens.
                        OkGoLoader.TOKEN = loginBean.token
                        isLogin = true
                        SPUtil.put("username", edtName.text.toString())
                        SPUtil.put("userpwd", edtPwd.text.toString())

                        //保存用户信息
                        var strLogin = GsonUtil.beanToJson(loginBean)
                        // The full bean is stored as JSON under "LOGIN", separate from the plain
                        // username and password keys.
                        SPUtil.put("LOGIN", strLogin)
                        start(MainFragment())
                    }
                }


                // Failures only reach dealError after the base callback; no state is changed and
                // no navigation happens.
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dealError()
                }
            }
        )
    }

    /**
     * The activity is finished first, and the base result is still returned to the caller.
     */
    override fun onBackPressedSupport(): Boolean {
        activity?.finish()
        return super.onBackPressedSupport()
    }

    fun test() {
        start(ErrorFragment())
    }
}
