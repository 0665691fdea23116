/*
 * Takes an amount typed into edtAccount, scales it by 100 and posts it as totalFee to create a
 * payment order. onClick checks the input and calls request. On success, the parsed WxPayBean goes
 * to WxPayUtil and the fragment closes itself.
 */
package com.lornelio.zekj.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.View

import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.WxPayBean
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.utils.WxPayUtil
import com.lornelio.zekj.utils.XxyLoader
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_recharge.*

import java.util.WeakHashMap

class RechargeFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_recharge
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.titleView.text = "充值"
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
    }

    override fun initFragment() {
        super.initFragment()
        // The fragment itself acts as the click listener, and onClick dispatches by comparing the
        // view that was clicked.
        btnNext.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            btnNext -> {
                val account = edtAccount.text.toString()
                // Empty input only shows a message and sends no request.
                if (TextUtils.isEmpty(account)) showMsg("请输入金额")
                else {
                    // The entered whole amount is multiplied by 100; for example, "25" becomes
                    // 2500.
                    val money = account.toLong()*100
                    request(money)
                }
            }
        }
    }

    /**
     * money is already scaled by 100 and is sent as the string form of totalFee in a POST.
     */
    fun request(money:Long) {
        val map = WeakHashMap<String, String>()
        map["totalFee"] = "$money"
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().post(
                "https://server.example/guoDian/api/payment/getOrder",
                map,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Logger.d(response.body())
                        val bean = dealResult(response, WxPayBean::class.java, 2)
                        if (bean != null) {
                            // WxPayUtil is set up with the host activity just before sendWX, and
                            // this happens again on every successful order.
                            WxPayUtil.init(activity as Activity)
                            WxPayUtil.sendWX(bean)
                            // The fragment pops right after the order is handed to sendWX, so the
                            // payment outcome is not awaited here.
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
