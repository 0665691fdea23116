/*
 * Runs one charging session screen for a pile. It either boots a new session with the
 * platformRemoteBoot request or, when type is "2", resumes an order whose number came in the
 * bundle, then polls getGunData through a timer task until the server reports an end. A shared
 * status field moves from 1 (waiting) to 2 (charging) to 3 (finished), and the single button acts
 * on it: stop while charging, then the detail page or the error page once finished. The network
 * callbacks write isSuccess, outTradeNo and status, and switchStatus reads them; isViewDestroyed,
 * set in onDestroyView, makes late replies skip view work. The fragment needs the bundle that
 * getInstance sets, since every bundle read uses !!.
 */
package com.lornelio.zekj.fragment

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.ChargeBean
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.bean.StartRechargeBean
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.utils.XxyLoader
import com.gavinrowe.lgw.library.SimpleTimerTask
import com.gavinrowe.lgw.library.SimpleTimerTaskHandler
import com.littlejie.circleprogress.WaveProgress
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_charge_status.*
import java.util.WeakHashMap

class ChargeStatusFragment : BaseFragment() {
    //充电类型
    // 1图片 0 进度条
    private var chargeType = "0"
    //启动方式, 为2时接续已有订单而不重新启动充电
    private var type ="0"
    /**
     * Screen state read by the button: 1 before the boot reply, 2 while charging, 3 once finished;
     * the image-mode animation listener also writes it.
     */
    private var status = 1
    /**
     * Set in onDestroyView so that late network replies skip switchStatus(3) and the poll's view
     * updates.
     */
    private var isViewDestroyed = false
    /**
     * Order number sent with every poll and passed to the detail page; filled from the boot
     * reply's flowNumber or, when resuming, from the bundle.
     */
    private var outTradeNo = ""
    private var bundle: Bundle? = null
    /**
     * Chooses between the detail page and the error page once status reaches 3; the stop reply and
     * poll states 1 and 3 set it true, and every failure path sets it false.
     */
    private var isSuccess = false
    /**
     * Created on the first startTask call; until then removeTask and clearAnimation do nothing to
     * it.
     */
    private var handler: SimpleTimerTaskHandler? = null
    /**
     * Set by either back action; a later successful stop reply clears it and calls pop() again.
     */
    private var isBack = false

    override fun setLayout(): Int = R.layout.fragment_charge_status

    override fun isTopBar(): Boolean =true
    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.setBackgroundResource(R.color.main_blue);
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text="充电状态"
        topbar.setClickListener(object : TopBarView.onTitleBarClickListener() {
            override fun onBackClick() {
                isBack = true
                backPre()
            }

            override fun onRightClick() {

            }
        })
    }
    override fun initFragment() {
        super.initFragment()
        // The price arrives in hundredths, e.g. "150" gives format2(1.5); a missing key throws
        // because of !!.
        tvUnitPrice.text = "单价：" + format2( bundle?.getString("unitprice")!!.toDouble() / 100 )+"元/度"
        waveBar.value = 1f
        switchView()
        // Type "2" resumes an existing order: no boot request is sent, the order number and site
        // come from the bundle and polling starts at once.
        if(type == "2"){
            switchAnimation(1f)
            outTradeNo = bundle?.getString("outTradeNo")!!
            tvAddress.text = bundle?.getString("siteName")!!
            switchStatus(2)
            startTask()
        }else start()
        // A click before the boot reply (status 1) is ignored.
        btnResult.setOnClickListener { when (status) {
            2 -> end()
            // Once finished, a success reopens the detail page and a failure opens the error page
            // with the pile number, site and device name from the bundle.
            3 ->  if (isSuccess) start(ChargeDetailFragment.getInstance(outTradeNo)) else start(ErrorFragment.getInstance(bundle?.getString("deviceTerminalNumber")!!,bundle?.getString("siteName")!!,bundle?.getString("deviceName")!!))
            else -> {
            }}
        }

    }
      /**
       * Status 3 is applied only while the view exists; it calls clearAnimation, which cancels the
       * poll messages, so poll states 1 and 3 stop polling through here.
       */
      private fun switchStatus(code: Int) {
          when (code) {
              2 -> {
                  status = 2
                  tvStatus.text = "充电中"
                  btnResult.text = "停止充电"
              }
              3 -> if (!isViewDestroyed) {
                  status = 3
                  if (isSuccess) {
                      tvStatus.text = "充电完成"
                      btnResult.text = "确定"
                      // A successful finish opens the detail page straight away, without waiting
                      // for the button.
                      start(ChargeDetailFragment.getInstance(outTradeNo))
                  } else {
                      tvStatus.text = "异常中止"
                      btnResult.text = "报错"
                  }
                  clearAnimation()
              }
          }
      }
    /**
     * Shows the rotating image for chargeType "1" or the wave bar, scaled to a maximum of 100, for
     * "0".
     */
    private  fun  switchView(){

        if(chargeType == "1"){
            rlChargeType.visibility = View.VISIBLE
            waveBar.visibility = View.GONE
        }else if (chargeType == "0"){
            rlChargeType.visibility = View.GONE
            waveBar.visibility = View.VISIBLE
            waveBar.maxValue = 100
        }
    }

    /**
     * In image mode the argument is unused and a rotation starts whose listener writes status, 2
     * on start and 3 on end; in wave mode it only sets the bar level.
     */
    fun switchAnimation(value: Float){
        if(chargeType == "1"){
            val operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim)
            val lin = LinearInterpolator()
            operatingAnim.interpolator = lin
            operatingAnim.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    status = 3
                }

                override fun onAnimationStart(animation: Animation?) {
                    status = 2
                }

            })
            ivStatus.startAnimation(operatingAnim)
        }else if (chargeType ==  "0"){
            waveBar.value = value
        }
    }
    fun clearAnimation(){
        if(chargeType == "1"){
            ivStatus?.clearAnimation()
        } else if (chargeType == "0"){
            waveBar?.clearAnimation()
        }
        // Also cancels the poll task, which shares message id 10000 with startTask.
        handler?.removeMessages(10000)
    }

    override fun onDestroy() {
        clearAnimation()
        super.onDestroy()
    }

    /**
     * 定时查询充电状态
     */
    fun startTask(){
        if( handler == null )  handler = SimpleTimerTaskHandler.getInstance()
        // The task's run() sends one status() request; it is queued under id 10000 so removeTask
        // can cancel it.
        val task = object : SimpleTimerTask(5000) {
            override fun run() {
                status()
            }
        }
        handler?.sendTask(10000,task)
    }
    fun removeTask(){
        handler?.removeMessages(10000)
    }
 /**
  * Boot request. A parsed reply records the new order and starts polling; a null bean or a network
  * error finishes the screen as failed.
  */
 fun start(){
        val params = WeakHashMap<String, String>()
        params["pileCode"] = bundle?.getString("deviceTerminalNumber")!!
        params["pileType"] = bundle?.getString("pileType")!!
        params["gunCode"] = bundle?.getString("identifier")!!
        // If loginData is null, the template yields the text "null".
        params["userICCard"] = "${loginData?.userCode}"
        params["stungunId"] = bundle?.getString("id")!!
        params["type"] = type
        // Only type "1" sends a number, read from the bundle's price.
        if(type=="1"){
            params["number"] = bundle?.getString("price")!!
        }
        // The same bundle id is sent as both stungunId and pileId.
        params["pileId"] = bundle?.getString("id")!!
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance()
                .get("https://charge-api.example/guoDian/api/actions/chargeStungun/platformRemoteBoot", params, object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Logger.e(response.body())
                        val bean = dealResult(response,StartRechargeBean::class.java,2)
                        // A reply after onDestroyView touches no view and starts no polling.
                        if (isViewDestroyed) return
                        // switchAnimation runs before the outcome is checked, so image mode starts
                        // rotating even when the boot fails, and switchStatus(3) then clears it.
                        switchAnimation(1f)
                        if(bean==null){
                            isSuccess = false
                            switchStatus(3)
                        }else{
                            outTradeNo = bean.flowNumber
                            tvAddress.text = bean.siteName
                            switchStatus(2)
                            startTask()
                        }

                    }

                    // A network failure ends the screen as failed, so the button leads to the
                    // error page.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        dealError()
                        isSuccess = false
                        switchStatus(3)
                    }
                })
    }
    /**
     * Stop request; only a parsed reply moves the screen to finished with isSuccess true.
     */
    fun end(){
        val params = WeakHashMap<String, String>()
        params["pileCode"] = bundle?.getString("deviceTerminalNumber")!!
        params["pileType"] = bundle?.getString("pileType")!!
        params["gunCode"] = bundle?.getString("identifier")!!
        params["userICCard"] = "${loginData?.userCode}"
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance()
                .get("https://charge-api.example/guoDian/api/actions/chargeStungun/remoteStop", params, object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Logger.e(response.body())
                        val bean = dealResult(response,EmptyBean::class.java,4)
                        if(bean !=null){
                            isSuccess = true
                            if(isBack){
                                isBack = false
                                pop()
                            }
                            switchStatus(3)
                        }
                    }
                    // On failure status stays 2, so the stop button can be pressed again.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        dealError()
                    }
                })
    }
    /**
     * One poll of the gun data for the current order; startTask's timer task calls it.
     */
    fun status(){
        val params = WeakHashMap<String, String>()
        params["pileCode"] = bundle?.getString("deviceTerminalNumber")!!
        params["pileType"] = bundle?.getString("pileType")!!
        params["gunCode"] = bundle?.getString("identifier")!!
        params["outTradeNo"] = outTradeNo
        params["userCode"] = "${loginData?.userCode}"
        OkGoLoader.getInstance()
                .get("https://charge-api.example/guoDian/api/actions/chargeStungun/getGunData", params, object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Logger.e(response.body())
                        val bean = dealResult(response,ChargeBean::class.java)
                        if(bean !=null){
                            // State 0 means still charging, and values update only while the view
                            // exists. Example: chargeAmount 1234 shows format2(12.34) 度, and
                            // chargePrice is also divided by 100 to give the fee in 元.
                            if(bean.state == 0 && !isViewDestroyed){
                                  //循环中正在获取数据
                                   if (chargeType == "0" ){
                                       val power = bean.data.currentSOC
                                      waveBar?.value = power.toFloat()
                                  }
                                tv1.text = "已充电量\n"+  format2(bean.data.chargeAmount.toDouble()/ 100) + "度"
                                tv2.text = "充电时间\n"+  bean.data.chargeTime + "分"
                                tv3.text = "充电费用\n"+ format2(bean.data.chargePrice / 100) + "元"


                            }else if(bean.state == 1){      //成功停止
                                isSuccess = true
                                switchStatus(3)
                            }else if(bean.state  == 3){     //异常停止
                                isSuccess  = true
                                switchStatus(3)
                                showMsg(bean.msg)
                            }else{
                                removeTask()
                                isSuccess = false
                                switchStatus(3)
                            }
                        }else{
                            removeTask()
                            isSuccess = false
                            switchStatus(3)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        removeTask()
                        isSuccess = false
                        switchStatus(3)
                        dealError()
                    }
                })
    }

    override fun onDestroyView() {
        // Set before removeTask so that replies already in flight see the destroyed view.
        isViewDestroyed = true
        removeTask()
        super.onDestroyView()
    }

    override fun onBackPressedSupport(): Boolean {
        isBack = true
        backPre()
        return true
    }
    fun backPre(){
        pop()
    }
    companion object {
        /**
         * pileType "0", "1" and "5" pick image mode and "2", "3" and "4" wave mode; any other
         * value keeps the default "0". A missing pileType throws.
         */
        fun getInstance(type:String ,bundle: Bundle): ChargeStatusFragment {
            val fragment = ChargeStatusFragment()
            val pileType = bundle.getString("pileType")!!
            if(pileType == "0" || pileType == "1" ||  pileType == "5")
                fragment.chargeType =  "1"
            if(pileType == "2" || pileType == "3" ||  pileType == "4")
                fragment.chargeType =  "0"

            fragment.type =  type
            fragment.bundle = bundle
            return fragment
        }
    }

}
