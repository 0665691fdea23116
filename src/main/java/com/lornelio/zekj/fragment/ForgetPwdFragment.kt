/*
 * Drives password recovery for either the login password or the payment password, chosen by the
 * shared pwdType value (1 or 2). The user first asks for a code: tvCode starts its countdown and
 * sends the phone number to the sendCode endpoint. btnNext then checks the phone and code on the
 * device and sends both to checkCode. Only a non-null result from dealResult moves the user on to
 * ResetPwdFragment with the phone number. Each request shows a loading indicator first and passes
 * network failures to dealError.
 */
package com.lornelio.zekj.fragment

import android.text.TextUtils
import android.view.View
import com.dou361.dialogui.DialogUIUtils
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.PatternUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.utils.CountdownUtil
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.pwdType
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_forget_pwd.*
import java.util.WeakHashMap

//忘记密码
class ForgetPwdFragment : BaseFragment() {

    override fun setLayout() = R.layout.fragment_forget_pwd

    override fun isTopBar() = true

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)

        // If pwdType is neither 1 nor 2, the title stays as super.initTopBar set it.
        if (pwdType == 1)
            topbar.titleView.text = "忘记登录密码"
        else if(pwdType == 2)
            topbar.titleView.text = "忘记支付密码"

        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
    }

    override fun initFragment() {
        super.initFragment()
        btnNext.setOnClickListener(this)
        tvCode.setOnClickListener(this)
        // CountdownUtil is bound to tvCode here, so the later CountdownUtil.start() in onClick has
        // a view to count down on.
        CountdownUtil.init(tvCode)
        // For login recovery, the phone field is filled from the saved username and can be edited.
        // For payment recovery, it holds the logged-in user's code and is locked, so the code can
        // only go to that account.
        if(pwdType == 1) {
            edtPhone.setText(SPUtil["username",""] as String)
            edtPhone.isEnabled = true
        }else if(pwdType == 2){
            edtPhone.setText(loginData?.userCode.toString())
            edtPhone.isEnabled = false
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            btnNext -> {
                // Checks run in order and stop at the first failure, so only one toast shows. The
                // code must be exactly six characters long; its content is not checked further.
                if (TextUtils.isEmpty(edtPhone.text.toString())) {
                    DialogUIUtils.showToast("手机号不能为空")
                } else if (!PatternUtil.isMobile(edtPhone.text.toString())) {
                    DialogUIUtils.showToast("请输入正确的手机号")
                } else if (TextUtils.isEmpty(edtCode.text.toString())) {
                    DialogUIUtils.showToast("验证码不能为空")
                } else if (edtCode.text.toString().length != 6) {
                    DialogUIUtils.showToast("请输入六位验证码")
                } else {
                    request()
                }
            }
            tvCode -> {
                if (TextUtils.isEmpty(edtPhone.text.toString())) {
                    DialogUIUtils.showToast("手机号不能为空")
                } else if (!PatternUtil.isMobile(edtPhone.text.toString())) {
                    DialogUIUtils.showToast("请输入正确的手机号")
                } else {
                    // The countdown starts before the request is sent and runs whatever the
                    // request's outcome.
                    CountdownUtil.start()
                    requestCode()
                }
            }
        }
    }

    fun request() {
        val map = WeakHashMap<String,String>()
        map["userCode"] = edtPhone.text.toString()
        map["verificationCode"] = edtCode.text.toString()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://server.example/app/api/actions/checkCode", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                // When dealResult returns null the callback ends here, so the user stays on this
                // screen.
                val bean = dealResult<EmptyBean>(response, EmptyBean::class.java,4) ?: return
                start(ResetPwdFragment.getInstance(edtPhone.text.toString()))
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

    fun requestCode() {
        val map = WeakHashMap<String,String>()
        map["phone"] = edtPhone.text.toString()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://server.example/app/api/actions/sendCode", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                // The return value is ignored, and sending a code never changes the screen.
                dealResult<EmptyBean>(response, EmptyBean::class.java,4)
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

}
