/*
 * Lets the logged-in user withdraw money from their balance. The page fills its labels from
 * loginData. The Next button checks that an amount was typed and then opens a payment-password
 * dialog. Finishing the password input sends the amount, converted to hundredths, and the password
 * to the server. The dialog returned by payDialog is kept in the dialog field, which both request
 * callbacks dismiss. A non-null result posts NumEventBean(4) on EventBus and pops this fragment.
 */
package com.lornelio.zekj.fragment

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.dou361.dialogui.DialogUIUtils
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.widget.ClearEditText
import com.lornelio.zekj.widget.PayPwdEditText
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import java.util.WeakHashMap
import org.greenrobot.eventbus.EventBus

/**
 * 申请提现Fragment
 */
class WithrawFragment : BaseFragment(){

    override fun setLayout(): Int {
        return R.layout.fragment_withdraw
    }

    override fun isTopBar() = true
   /**
    * Assigned in onClick from payDialog's return value; request's callbacks read it, so it must be
    * set before any request completes.
    */
   lateinit var dialog: Dialog

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)

        topbar.titleView.setText("提现")
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)

    }
    override fun initFragment() {
        super.initFragment()


        //根据用户信息初始化数据
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv4).setOnClickListener(this)
        // Labels are filled once from loginData; when it is null, the templates print the text
        // null.
        requireView().findViewById<TextView>(R.id.tv2).setText("${loginData?.wxname}的充电账号")
        requireView().findViewById<TextView>(R.id.tv3).setText("当前金额为${loginData?.balance},")

    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // The clicked view is matched by reference against a fresh lookup of each view.
        if (v == requireView().findViewById<Button>(R.id.btnNext)) {

            val edtAccount = requireView().findViewById<ClearEditText>(R.id.edtAccount)

            var account = edtAccount.text.toString()
            // Only emptiness is checked here; the text is parsed as a number later, in the
            // dialog's listener.
            if (TextUtils.isEmpty(account)) {
                showMsg("请输入金额")
            } else {
                //已输入金额，弹出支付密码dialog
                dialog = payDialog()
            }
        } else if (v == requireView().findViewById<TextView>(R.id.tv4)) {
            //填入全部余额
            val edtAccount = requireView().findViewById<ClearEditText>(R.id.edtAccount)
            // Puts the whole balance into the amount field as text, or null when no login data is
            // loaded.
            edtAccount.setText("${loginData?.balance}")
        }
    }

    fun payDialog(): Dialog {
        val context = requireActivity()
        val customView = context.layoutInflater.inflate(R.layout.dialog_payedt, null)
        val payPwdEditText = customView.findViewById<PayPwdEditText>(R.id.payPwdEditText)
        val ivClose = customView.findViewById<ImageView>(R.id.ivClose)
        //自定义样式
        payPwdEditText.initStyle(
            R.drawable.diaolog_pay, 6, 1f,
            R.color.line, R.color.line, 20
        )
        val dialog = DialogUIUtils.showCustomAlert(context, customView, Gravity.CENTER, true, false).show()
        // Runs when password input is finished; it holds the entered password.
        payPwdEditText.setOnTextFinishListener {
            //支付动作
            val edtAccount = requireView().findViewById<ClearEditText>(R.id.edtAccount)

            // The amount in hundredths is rounded to absorb float error, so 8.5 gives 850.0, which
            // is sent as the text 850.0.
            var account = Math.round(edtAccount.text.toString().toDouble()*100).toDouble()

            request(account, it)
        }
        ivClose.setOnClickListener { DialogUIUtils.dismiss(dialog) }
        // Posted so the keyboard is requested after the view is attached to the shown dialog.
        payPwdEditText.editText.post {
            KeyboardUtils.showSoftInput(payPwdEditText.editText)
        }
        return dialog
    }

    fun request(money: Double, password: String) {
        var map = WeakHashMap<String, String>()
        // Values from loginData turn into the text null when no user data is loaded.
        map["openid"] = "${loginData?.wxopenid}"
        map["money"] = "$money"
        map["withdrawtNumber"] = "${loginData?.wxname}"
        map["password"] = password
        XxyLoader.showLoading(context)

        OkGoLoader.getInstance().post("https://backend.example/guoDian/api/actions/userInfo/PutForward", map, object :
            StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                val bean = dealResult(response, EmptyBean::class.java,4)

                // Closed before the result check, so the dialog goes away whether or not the
                // withdrawal went through.
                DialogUIUtils.dismiss(dialog)
                // A refused withdrawal keeps the page and its amount.
                if (bean == null) return
                EventBus.getDefault().post(NumEventBean(4))
                pop()
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // On failure, the password dialog is closed and the page stays; dealError handles
                // the rest.
                DialogUIUtils.dismiss(dialog)
                dealError()
            }
        })
    }
}
