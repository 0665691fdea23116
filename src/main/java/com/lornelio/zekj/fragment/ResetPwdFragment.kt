/*
 * Resets a forgotten password, either the login password or the payment password depending on the
 * shared pwdType value (1 or 2). The phone number is set only through getInstance and is later
 * sent as the user code. Submitting validates the two entry fields, then posts to forgetPassword
 * (pwdType 1) or updatePwd (pwdType 2). On success the login branch stores the new credentials and
 * then leaves or signals, while the payment branch updates the cached login data and pops back to
 * ForgetPwdFragment.
 */
package com.lornelio.zekj.fragment

import android.text.InputFilter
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
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.emptyType
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.pwdType
import com.lornelio.zekj.utils.showMsg
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_reset_pwd.*
import org.greenrobot.eventbus.EventBus
import java.util.WeakHashMap

class ResetPwdFragment : BaseFragment() {
    private var phone = ""
    override fun setLayout(): Int {
        return R.layout.fragment_reset_pwd
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        // Any pwdType other than 1 or 2 leaves the title unset.
        if (pwdType == 1)
            topbar.titleView.text = "忘记登录密码"
        else if (pwdType == 2)
            topbar.titleView.text = "忘记支付密码"
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
    }

    override fun initFragment() {
        super.initFragment()
        btnSubmit.setOnClickListener(this)
        // Caps both fields at the longest accepted length: 18 characters for the login password
        // and 6 for the payment password; with any other pwdType no limit is set.
        if (pwdType == 1) {
            edtPwd.filters = arrayOf(InputFilter.LengthFilter(18))
            edtNewPwd.filters = arrayOf(InputFilter.LengthFilter(18))

        } else if (pwdType == 2) {
            edtPwd.filters = arrayOf(InputFilter.LengthFilter(6))
            edtNewPwd.filters = arrayOf(InputFilter.LengthFilter(6))
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            btnSubmit -> {
                // Checks run in order and stop at the first failure: empty, then format, then
                // whether the two fields match; a request is sent only when all of them pass.
                if (pwdType == 1) {
                    if (TextUtils.isEmpty(edtPwd.text.toString()))
                        DialogUIUtils.showToast("密码不能为空")
                    else if (!PatternUtil.isPWD(edtPwd.text.toString()))
                        DialogUIUtils.showToast("请输入6-18位数字或字母的密码")
                    else if (edtPwd.text.toString() != edtNewPwd.text.toString())
                        showMsg("请确保密码一致")
                    else
                        requestResetPwd()
                } else if (pwdType == 2) {
                    if (TextUtils.isEmpty(edtPwd.text.toString()))
                        DialogUIUtils.showToast("支付密码不能为空")
                    else if (edtPwd.text.toString().length != 6)
                        DialogUIUtils.showToast("请输入六位支付密码")
                    else if (edtPwd.text.toString() != edtNewPwd.text.toString())
                        showMsg("请确保密码一致")
                    else
                        request()
                }
            }
        }
    }

    fun requestResetPwd() {
        // The body is keyed userCode/password; the confirmation field is not sent because the
        // match was checked before this call.
        var map = WeakHashMap<String, String>()
        map["userCode"] = phone
        map["password"] = edtPwd.text.toString()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().post("https://charge.example/app/api/actions/forgetPassword", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                var data: EmptyBean? = dealResult(response, EmptyBean::class.java, 4)
                if (data != null) {
                    SPUtil.put("username", phone)
                    // The field is read again when the response arrives, so the saved password is
                    // whatever edtPwd holds at that moment.
                    SPUtil.put("userpwd", edtPwd.text.toString())
                    // With emptyType "2" the whole activity closes; otherwise an event carrying 8
                    // is posted on the default EventBus for a subscriber to act on.
                    if (emptyType == "2") activity?.finish() else EventBus.getDefault().post(NumEventBean(8))
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

    fun request() {
        var map = WeakHashMap<String, String>()
        // Only the new payment password is sent, under the key pwd, and no phone number is
        // included.
        map["pwd"] = edtPwd.text.toString()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().post("https://charge.example/app/api/actions/updatePwd", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                var data: EmptyBean? = dealResult(response, EmptyBean::class.java, 4)
                if (data != null) {
                    // Keeps the in-memory login data in step with the server; when loginData is
                    // null the assignment is skipped.
                    loginData?.paymentkey = edtPwd.text.toString()
                    showMsg("支付密码设置成功")
                    popTo(ForgetPwdFragment::class.java, true)
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

    companion object {
        /**
         * Sets phone before the fragment is shown; a fragment built with the plain constructor
         * keeps an empty phone.
         */
        fun getInstance(phone: String): ResetPwdFragment {
            val fragment = ResetPwdFragment()
            fragment.phone = phone
            return fragment
        }
    }
}
