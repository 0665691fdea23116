/*
 * Contact screen for customer service: a blue top bar with a title, and a button that opens a
 * two-choice alert quoting the current phone number. One of the alert's callbacks dials that
 * number directly. initFragment also starts a GET for service info, and a successful parse
 * replaces the default number. A tap before the response arrives quotes and dials the default.
 */
package com.lornelio.zekj.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.ServiceData
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import java.util.WeakHashMap

class ServiceFragment : BaseFragment() {
    override fun setLayout() = R.layout.fragment_service
    override fun isTopBar(): Boolean {
        return true
    }
    /**
     * 顶部栏
     */
    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text = "联系客服"
    }

    /**
     * Read each time the button is tapped, not when the listener is built, so a number set by
     * request is used from then on.
     */
    var phone = "10086"
    override fun initFragment() {
        super.initFragment()
        requireView().findViewById<Button>(R.id.btnService).setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View?) {
                // The alert is built with "否" as the negative label. onNegative calls callPhone
                // and onPositive does nothing.
                DialogUIUtils.showAlert(activity, "", "是否拨打电话"+phone, "", "", "否", "是", false, true, true, object :DialogUIListener(){
                    override fun onPositive() {
                    }

                    override fun onNegative() {
                        callPhone(phone)
                    }
                }).show()
            }
        })
        request()
    }
    fun callPhone(phoneNum: String) {
        // ACTION_CALL places the call without stopping at the dialer, which Android allows only
        // when the CALL_PHONE permission is granted.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data

        startActivity(intent)
    }

    fun request(){
        // The request is sent with an empty parameter map.
        val params: MutableMap<String, String> = WeakHashMap()
        // The loading indicator is shown before the GET, and the callbacks hand the outcome to
        // dealResult or dealError.
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://api.example/app/api/actions/selectCustomerServiceInfo", params, object : StringCallback(){
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                val bean = dealResult(response, ServiceData::class.java, 2)
                // phone changes only when dealResult returns a non-null ServiceData.
                bean?.run {
                    phone = telephone
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }
}
