/*
 * Shows the details of one charging record. getInstance stores the trade number, and initFragment
 * requests that record by it. The success callback passes the parsed record to initView, which
 * fills the text views. The views are filled only when dealResult returns non-null; failures go to
 * dealError.
 */
package com.lornelio.zekj.fragment

import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.RecordDetailBean
import com.lornelio.zekj.bean.RecordDetailData
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_record_detail.*
import java.util.WeakHashMap

class RecordDetailFragment: BaseFragment() {

    /**
     * Trade number set by getInstance; it stays empty if the fragment is built directly, and then
     * an empty outTradeNo is sent.
     */
    private var id = ""

    companion object {
        fun getInstance(id:String): RecordDetailFragment{
            val fragment = RecordDetailFragment()
            fragment.id = id
            return fragment
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_record_detail
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text = "充电记录详情"
    }

    override fun initFragment() {
        super.initFragment()
        request()
    }

    fun request() {
        var param = WeakHashMap<String, String>()
        // The record is looked up by trade number, which RecordFragment takes from the tapped
        // row's outTradeNo.
        param["outTradeNo"] = id
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://api.example/guoDian/api/actions/chargerecord/selectByPrimaryKey", param, object:StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                val data = dealResult(response, RecordDetailBean::class.java)
                if (data != null) {
                    initView(data.data)
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

    fun initView(item: RecordDetailData) {
        // chargeSite is nullable, so the site name and address are read through safe calls.
        tvName.text = "${item.chargeSite?.siteName}"
        // Units are added as literal suffixes to the raw values: one after the gun identifier
        // here, another after the energy amount below.
        tvGrab.text = "${item.identifier}枪"
        tvAddress.text = "${item.chargeSite?.address}"
        tvNum.text = "${item.outTradeNo}"
        tvTime.text = "${item.lengthTime}"
        tvStartTime.text = "${item.startTime}"
        tvEndTime.text = "${item.endTime}"
        tvElectricity.text = "${item.electricQuantity}度"
        // 金额以分为单位，显示时换算成元
        tvAccount.text = format2(item.consumptionAmount / 100)+"元"
    }
}
