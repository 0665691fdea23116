/*
 * Collects a phone number, a verification code and a password, validates them on the client, then
 * calls two server endpoints. initFragment registers this fragment as the click listener for three
 * views and hands tvCode to CountdownUtil.init; onClick then routes each tap by view identity. A
 * tap on tvCode checks the phone and calls CountdownUtil.start and requestCode, which sends a GET.
 * A tap on btnNext runs the full validation chain and then calls request, which POSTs the
 * registration. When dealResult returns non-null, the phone and password are saved with SPUtil and
 * the fragment navigates back. Both requests send failures to dealError.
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
import com.lornelio.zekj.bean.ResultBean
import com.lornelio.zekj.utils.CountdownUtil
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.deleteJson
import com.lornelio.zekj.utils.showMsg
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger

import java.util.WeakHashMap

import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment:BaseFragment() {

    override fun setLayout(): Int {
        return R.layout.fragment_register
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.titleView.text = "注册"
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
    }

    // Runs once during fragment setup. It wires the click listeners and binds the countdown to
    // tvCode, so later clicks can call CountdownUtil.start without passing a view.
    override fun initFragment() {
        super.initFragment()
        tvProtocol.setOnClickListener(this)
        btnNext.setOnClickListener(this)
        tvCode.setOnClickListener(this)
        CountdownUtil.init(tvCode)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Matches the clicked view against the synthetic view properties by equality. A view not
        // listed here falls through without doing anything.
        when (v) {
            tvProtocol -> {
                deleteJson = ""
                start(WebFragment.getInstance("http://charging.example/app/view/RegisterAgreementH5.html", "充电桩APP用户使用协议"))
            }
            tvCode -> {
                // The phone is validated before the countdown starts. An empty or malformed number
                // therefore neither starts the timer nor sends a request.
                when {
                    TextUtils.isEmpty(edtPhone.text.toString()) -> DialogUIUtils.showToast("手机号不能为空")
                    !PatternUtil.isMobile(edtPhone.text.toString()) -> DialogUIUtils.showToast("请输入正确的手机号")
                    else -> {
                        // The countdown starts before the request is sent, so it runs whatever the
                        // server responds.
                        CountdownUtil.start()
                        requestCode()
                    }
                }
            }
            btnNext -> {
                // The checks run top to bottom, and only the first failing one shows a message.
                // For example, a valid phone with a 5-digit code stops at the length check and
                // never reaches the password tests. request() is called only when every check
                // passes.
                when{
                    TextUtils.isEmpty(edtPhone.text.toString()) -> DialogUIUtils.showToast("手机号不能为空")
                    !PatternUtil.isMobile(edtPhone.text.toString()) -> DialogUIUtils.showToast("请输入正确的手机号")
                    TextUtils.isEmpty(edtCode.text.toString()) -> DialogUIUtils.showToast("验证码不能为空")
                    edtCode.text.toString().length != 6 -> DialogUIUtils.showToast("请输入6位验证码")
                    TextUtils.isEmpty(edtPwd.text.toString()) -> DialogUIUtils.showToast("密码不能为空")
                    !PatternUtil.isPWD(edtPwd.text.toString()) -> DialogUIUtils.showToast("请输入6-18位数字或字母的密码")
                    // The agreement checkbox is tested last and reported through showMsg instead
                    // of a toast.
                    !cbtnRegister.isChecked -> showMsg("请勾选注册协议")
                    else -> request()
                }
            }
        }
    }

    // Sends the phone number as the only parameter. The response is parsed against EmptyBean with
    // the flag 4.
    fun requestCode() {
        val params = WeakHashMap<String, String>()
        params["phone"] = edtPhone.text.toString()
        OkGoLoader.getInstance()
            .get("https://charging.example/app/api/actions/sendCode", params, object: StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    dealResult(response, EmptyBean::class.java, 4)?.let {

                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dealError()
                }
            })
    }

    // The phone number is sent as userCode, alongside the code and password, and userType is fixed
    // to "1".
    fun request() {
        val params = WeakHashMap<String, String>()
        params["userCode"] = edtPhone.text.toString()
        params["VerificationCode"] = edtCode.text.toString()
        params["password"] = edtPwd.text.toString()
        params["userType"] = "1"
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance()
            .post("https://charging.example/app/api/actions/register", params, object: StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    // A non-null result is treated as success. The credentials are read from the
                    // edit texts and stored before onBackPreSupport leaves the screen.
                    dealResult(response, ResultBean::class.java, 1)?.let {
                        SPUtil.put("username", edtPhone.text.toString())
                        SPUtil.put("userpwd", edtPwd.text.toString())
                        onBackPreSupport()
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dealError()
                }
            })
    }
}
