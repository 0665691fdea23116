/*
 * Loads a single recharge record by its id and fills six text views with its fields. getInstance
 * stores the id, initFragment calls request once, and a non-null parsed RechargeDetailData goes to
 * initView. If the parse returns null, the views stay unfilled; on a network error, dealError runs
 * instead.
 */
package com.lornelio.zekj.fragment

import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.RechargeDetailData
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.XxyLoader
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_recharge_detail.*

import java.util.WeakHashMap

class RechargeDetailFragment : BaseFragment() {

    companion object {
        fun getInstance(id: String): RechargeDetailFragment {
            val fragment = RechargeDetailFragment()
            fragment.id = id
            return fragment
        }
    }

    /**
     * Stays empty unless getInstance sets it, and is sent as the only query parameter, "id".
     */
    private var id = ""

    override fun setLayout(): Int {
        return R.layout.fragment_recharge_detail
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.run {
            setBackgroundResource(R.color.main_blue)
            backView.setImageResource(R.mipmap.back)
            titleView.text = "收支明细"
            // Back pops this fragment off the stack, while the right button has no action.
            setClickListener(object : TopBarView.onTitleBarClickListener() {
                override fun onBackClick() {
                    pop()
                }

                override fun onRightClick() {

                }

            })
        }
    }

    override fun initFragment() {
        super.initFragment()
        request()
    }

    fun request() {
        val map = WeakHashMap<String, String>()
        map["id"] = id
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get(
                "https://server.example/guoDian/api/actions/rechargeRecord/selectDetailed",
                map,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Logger.d(response.body())
                        val bean = dealResult(response, RechargeDetailData::class.java, 2)
                        if (bean != null) {
                            initView(bean)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        dealError()
                    }
                }
        )
    }

    fun initView(bean: RechargeDetailData) {
        tv1.text = bean.prepayId
        // Only a type of 1 gets the first label; every other value, including unexpected ones,
        // falls to the second.
        tv2.text = if (bean.type == 1) {
            "充值"
        } else {
            "提现"
        }
        // Amounts are divided by 100 before format2 runs, which mirrors RechargeFragment
        // multiplying the entered amount by 100 before sending it.
        tv3.text = "${format2(bean.rechargeAmount / 100)}元"
        // Only a paymentMethod of 1 gets the first label; every other value shows the second.
        tv4.text = if (bean.paymentMethod == 1) {
            "微信"
        } else {
            "其他"
        }
        tv5.text = bean.rechargeTime
        // The balance is scaled by 100 in the same way as the amount above.
        tv6.text = "${format2(bean.balance / 100)}元"
    }
}
