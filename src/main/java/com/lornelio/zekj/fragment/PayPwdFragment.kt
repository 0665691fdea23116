/*
 * Lets the user set a payment password by typing it twice. Both entries must be exactly six
 * characters and match before anything is sent. request posts the first entry. On a successful
 * result it writes that value into loginData.paymentkey, shows a message and pops back. After
 * that, MineFragment's payment row finds a non-empty paymentkey and opens the reset flow instead
 * of this screen.
 */
package com.lornelio.zekj.fragment

import android.text.TextUtils
import android.view.View
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.utils.XxyLoader
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_reset_pwd.*
import java.util.WeakHashMap

class PayPwdFragment : BaseFragment() {

    override fun setLayout(): Int = R.layout.fragment_reset_pwd

    override fun isTopBar(): Boolean = true

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.titleView.text = "设置支付密码"
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
    }

    override fun initFragment() {
        super.initFragment()
        btnSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == btnSubmit) {
            // The length test alone would reject empty input; for example, "12345" fails because
            // its length is 5, and only exactly six characters pass.
            if (TextUtils.isEmpty(edtPwd.text.toString()) || TextUtils.isEmpty(edtNewPwd.text.toString()) || edtPwd.text.toString().length != 6 ||
                    edtNewPwd.text.toString().length != 6) {
                showMsg("请输入六位支付密码")
                return
            }
            // Entries that are each six long but differ, such as "123456" and "123457", stop here,
            // so request only runs with two identical values.
            if (edtPwd.text.toString() != edtNewPwd.text.toString()) {
                showMsg("新密码与确认密码不一致")
                return
            }
            request()
        }
    }

    fun request() {
        val params: MutableMap<String, String> = WeakHashMap()
        // Only the first field is sent, because the check in onClick has already made both fields
        // equal.
        params["pwd"] = edtPwd.text.toString()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().post("https://backend.example/app/api/actions/updatePwd", params,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Logger.d(response.body())
                        val bean = dealResult(response, EmptyBean::class.java, 4)
                        if (bean != null) {
                            // Saving the new value locally lets MineFragment's empty check on
                            // paymentkey change without fetching the login data again.
                            loginData?.paymentkey = edtPwd.text.toString()
                            showMsg("支付密码设置成功")
                            pop()
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        dealError()
                    }
                }
        )
    }
}
