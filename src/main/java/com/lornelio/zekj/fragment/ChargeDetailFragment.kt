/*
 * Shows one charging bill, looked up by its trade number, once the server has finished settling
 * it. initFragment opens a loading dialog and starts a timer task that calls request on each tick.
 * When a reply carries data, request closes the dialog, cancels the task and fills the TextViews
 * through initView. Too many empty replies end polling with a failure message, and a network error
 * ends it at once.
 */
package com.lornelio.zekj.fragment

import android.widget.TextView
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.RecordDetailBean
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.showMsg
import com.gavinrowe.lgw.library.SimpleTimerTask
import com.gavinrowe.lgw.library.SimpleTimerTaskHandler
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import java.util.WeakHashMap

class ChargeDetailFragment :BaseFragment() {

    private var outTradeNo = ""
    /**
     * Counts successful replies. Only onSuccess raises it, whether or not the bill was ready, and
     * the timer task checks it before each request.
     */
    private var count =0

    companion object {
        /**
         * This is the only shown place that sets outTradeNo, so create the fragment through here.
         */
        fun getInstance (outTradeNo: String):ChargeDetailFragment{
            val fragment =ChargeDetailFragment()
            fragment.outTradeNo =outTradeNo
            return fragment
        }
    }


    override fun setLayout() = R.layout.fragment_charge_detail

    override fun isTopBar() = true

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text ="账单详情"
        topbar.setClickListener(object : TopBarView.onTitleBarClickListener(){
            override fun onBackClick() {
                activity?.finish()
            }

            override fun onRightClick() {
            }
        })
    }

    override fun initFragment() {
        super.initFragment()

        XxyLoader.showLoad(context,"账单结算中!")

        startTask()
    }

    /**
     * Obtained on the first startTask call and reused afterwards.
     */
    private var handler: SimpleTimerTaskHandler? =null

    // Polls the bill every 3 seconds and gives up after more than 5 attempts
    fun startTask(){

        if (handler == null) {
            handler = SimpleTimerTaskHandler.getInstance()
        }

        val task = object : SimpleTimerTask(3000) {
            override fun run() {
                if (count > 5) {
                    removeTask()
                    XxyLoader.stopLoading()
                    showMsg("账单获取失败")
                    return
                }
                request()

            }
        }

        // The id 10001 must match the one in removeTask, because cancelling works by removing
        // messages with that id.
        handler?.sendTask(10001, task)
    }

    fun removeTask(){
        handler?.removeMessages(10001)
    }

    fun request(){
        val params =WeakHashMap<String,String>()
        params.put("outTradeNo",outTradeNo)
        OkGoLoader.getInstance().get("https://api.example/guoDian/api/actions/chargerecord/selectByPrimaryKey", params,object : StringCallback(){
            override fun onSuccess(response: Response<String>) {
                Logger.e(response.body())

                val dataJson =response.body()
                val data =GsonUtil.getObj(dataJson,RecordDetailBean::class.java)
                // A null data field means the bill is not ready yet, so polling continues until it
                // is filled in. A bill that arrives after the view is gone is not shown.
                if (data.data != null){
                    XxyLoader.stopLoading()
                    removeTask()
                    if (view != null) initView(data)
                }
                // It also rises after a ready bill, which is harmless since the task has already
                // been removed.
                count++
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                showMsg("账单获取失败")
                // One failed request ends polling, unlike an empty reply, which leaves the next
                // tick to retry.
                removeTask()
                XxyLoader.stopLoading()
                dealError()

            }
        })
    }

    fun initView(bean: RecordDetailBean){

        // requireView throws once the view is gone, so request only calls this while it exists.
        val tvAccount =requireView().findViewById<TextView>(R.id.tvAccount)
        // The amount is divided by 100 before format2 and then shown in 元.
        tvAccount.text = "${format2(bean.data.consumptionAmount/100)}元"

        val tv1 =requireView().findViewById<TextView>(R.id.tv1)
        tv1.text = "充电电量${bean.data.electricQuantity}度"

        val tv2 =requireView().findViewById<TextView>(R.id.tv2)
        tv2.text = "充电时长${bean.data.lengthTime}"

        val tv3 =requireView().findViewById<TextView>(R.id.tv3)
        tv3.text = "${bean.data.chargeSite.address}"

        val tv4 =requireView().findViewById<TextView>(R.id.tv4)
        tv4.text = "${bean.data.outTradeNo}"

        val tv5 =requireView().findViewById<TextView>(R.id.tv5)
        tv5.text = "${bean.data.startTime}"

        val tv6 =requireView().findViewById<TextView>(R.id.tv6)
        tv6.text = "${bean.data.endTime}"
    }

    override fun onDestroy() {
        // Cancelling here stops further ticks from starting requests for a destroyed fragment. A
        // reply already on its way still arrives, which is why request checks view.
        removeTask()
        super.onDestroy()
    }

    override fun onBackPressedSupport(): Boolean {
        // Handles system back like the top-bar arrow by closing the host activity, and returns
        // true to report the press as handled.
        activity?.finish()
        return true
    }

}
