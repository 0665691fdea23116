/*
 * Shows the user's wallet balance, with buttons to recharge or withdraw, and keeps the balance in
 * step with the server. initFragment wires the two buttons, shows the loading indicator and calls
 * request. On success, request writes the returned amount into tvWallet and copies it, formatted
 * by format2, into loginData.balance. Failures go to dealError. Because isEventBus returns true,
 * the fragment also listens for NumEventBean: num 4 shows the loader again and re-runs request
 * after two seconds.
 */
package com.lornelio.zekj.fragment

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.bean.WelletBean
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.showMsg
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.util.WeakHashMap

class WalletFragment :BaseFragment(){
    override fun setLayout(): Int {
        return R.layout.fragment_wallet
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun isEventBus(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.titleView.setText("我的钱包")
        topbar.rightView.setText("明细")
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
        // Back pops this fragment, and the right-hand text action opens RechargeListFragment.
        topbar.setClickListener(object :TopBarView.onTitleBarClickListener(){
            override fun onBackClick() {
              pop()
            }
            override fun onRightClick() {
                start(RechargeListFragment())
            }

        })

    }

    override fun initFragment() {
        super.initFragment()
        // Both clicks go to onClick below, which tells them apart by looking the same views up
        // again by id.
        view!!.findViewById<TextView>(R.id.tv1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv2).setOnClickListener(this)
        XxyLoader.showLoading(context)
        request()

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // findViewById returns the same view instance each time, so the equality match picks the
        // clicked button; any other view matches neither branch and nothing happens.
        when(v){
            view!!.findViewById<TextView>(R.id.tv1) ->{
                start(RechargeFragment())
            }
            view!!.findViewById<TextView>(R.id.tv2)->{
                // Withdrawal needs a non-empty wxopenid; a null loginData or a null wxopenid falls
                // back to "" through the elvis operator and shows the message instead.
                if(TextUtils.isEmpty(loginData?.wxopenid?:"")){
                    showMsg("请授权绑定微信")
                }else{
                    start(WithrawFragment())
                }
            }
        }
    }

    fun request(){
        // The map stays empty, so the balance query carries no extra parameters.
        var maps = WeakHashMap<String,String>()
        OkGoLoader.getInstance().get("https://backend.example/app/api/actions/queryUserBalance", maps, object :StringCallback(){
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                // When bean is null, both updates below are skipped and the balance on screen
                // stays as it was.
                var bean: WelletBean ?=dealResult(response, WelletBean::class.java)
                bean?.let {
                    // view is read with a safe call because the response can arrive after the
                    // fragment's view is gone; in that case only loginData is updated.
                    view?.findViewById<TextView>(R.id.tvWallet)?.setText(it.data.toString())
                    loginData?.let { login ->
                        login.balance = BigDecimal(format2(it.data))
                    }
                }


            }

            // Network or HTTP failures are handed to the shared dealError handler.
            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })

    }

    /**
     * MAIN mode runs the handler on the main thread, so the no-argument Handler below binds to the
     * main looper and request runs there too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NumEventBean){
        // Only num 4 triggers a refresh; every other number is ignored here.
        when(event.num){
            4->{
                XxyLoader.showLoading(context)
                // Waits 2000 ms before re-querying the balance.
                Handler().postDelayed({
                    request()
                },2000)
            }
        }
    }
}
