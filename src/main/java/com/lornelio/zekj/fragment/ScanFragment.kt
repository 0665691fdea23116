/*
 * Scans a QR code or accepts a typed terminal number and opens StunGunFragment for that code. The
 * camera view's delegate handles scan results, while a toggle switches between camera scanning and
 * a text field, tracked by isTerminalInput and applied by switchTerminal. onStart starts the
 * camera, onStop stops it and resets the flashlight, and spotting restarts when the screen is
 * shown again. During setup it also asks the server about an unfinished order and, if one is
 * reported, offers to open ChargeStatusFragment for it.
 */
package com.lornelio.zekj.fragment

import android.os.Bundle
import android.view.View
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.UndoneOrderBean
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.showMsg
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.statusbar_alexleo.alexstatusbarutilslib.AlexStatusBarUtils
import kotlinx.android.synthetic.main.fragment_scan.*
import java.util.WeakHashMap

class ScanFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_scan
    }

    override fun initFragment() {
        super.initFragment()
        // Darkens the status bar for the camera view; onHiddenChanged restores the blue colour
        // while this screen is hidden.
        AlexStatusBarUtils.setStatusColor(activity, resources.getColor(R.color.black_def), 50)
        tvLight.setOnClickListener(this)
        tvTerminal.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        zxingview.setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeSuccess(result: String?) {
                Logger.d("result:" + result)
                // A successful scan turns the flashlight off and resets isLight and the label, so
                // the next toggle starts from off.
                zxingview.closeFlashlight()
                isLight = false
                tvLight.text = "开灯"
                var pileCode = result
                // 17-character codes carry one trailing character that is dropped
                if (pileCode?.length == 17)
                    pileCode = pileCode?.substring(0, pileCode.length - 1)
                Logger.d("pileCode:" + pileCode)
                // Example: a 17-character result loses its last character and the 16-character
                // remainder becomes the terminal code; a result of any other length is used as it
                // is.
                start(StunGunFragment.getInstance(pileCode!!))
            }

            override fun onScanQRCodeOpenCameraError() {
                DialogUIUtils.showToast("二维码不正确，请重新扫码")
                // Resumes spotting after the toast so the user can scan again.
                zxingview.startSpot()
            }

        })
        llBack.setOnClickListener { activity!!.finish() }
        requestNo()
    }

    /**
     * false means camera scanning and true means manual terminal entry; the flag keeps its value
     * across onStop and onStart, which reapplies it.
     */
    private var isTerminalInput = false
    private var isLight = false
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            tvLight -> {
                isLight = !isLight
                if (isLight) {
                    tvLight.text = "关灯"
                    zxingview.openFlashlight()
                } else {
                    tvLight.text = "开灯"
                    zxingview.closeFlashlight()
                }
            }

            tvTerminal -> {
                isTerminalInput = !isTerminalInput
                switchTerminal()
            }
            tvSubmit -> {
                // Any non-empty text is accepted, with no format check before the code is passed
                // on.
                if (edtCode.text.toString().length == 0) showMsg("请输入终端机号") else
                    start(StunGunFragment.getInstance(edtCode.text.toString()))
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Scanning restarts whenever the fragment becomes visible again after being hidden.
            zxingview.startSpot()
            AlexStatusBarUtils.setStatusColor(activity, resources.getColor(R.color.black_def), 50)
        } else
            AlexStatusBarUtils.setStatusColor(activity, resources.getColor(R.color.main_blue))
    }

    override fun onStart() {
        super.onStart()
        zxingview.startCamera()
        zxingview.showScanRect()
        zxingview.startSpot()
        // Called after showScanRect so that, if manual entry was active, the scan rectangle is
        // hidden again.
        switchTerminal()
    }

    override fun onStop() {
        // Resets the flashlight state and label before the camera stops, in the same way as the
        // scan-success path.
        zxingview.closeFlashlight()
        isLight = false
        tvLight.text = "开灯"
        zxingview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Checked for null because onDestroy can run after the fragment's view is gone.
        if (zxingview != null)
            zxingview.onDestroy()
        super.onDestroy()
    }

    private fun switchTerminal() {
        if (isTerminalInput) {
            zxingview.stopSpotAndHiddenRect()//关闭扫描动画和隐藏扫描框
            edtCode.visibility = View.VISIBLE
            tvLight.visibility = View.GONE
            tvSubmit.visibility = View.VISIBLE
            tvTerminal.text = "二维码扫描"
        } else {
            zxingview.startSpotAndShowRect()//显示扫描框和启动扫描动画
            edtCode.visibility = View.GONE
            tvLight.visibility = View.VISIBLE
            tvSubmit.visibility = View.GONE
            tvTerminal.text = "输入终端号"
        }
    }

    fun requestNo() {
        var map = WeakHashMap<String, String>()
        // Sends an empty parameter map and parses the body directly with GsonUtil; only a code of
        // 200 shows the prompt, and any other code or a null result does nothing.
        OkGoLoader.getInstance().get("https://charge.example/app/api/actions/chargerecord/selectByOutTradeNo", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                var body = response.body()
                var newData: UndoneOrderBean? = GsonUtil.getObj(body, UndoneOrderBean::class.java)
                if (newData?.code == 200) {
                    DialogUIUtils.showAlert(activity, "", "您有正在进行的订单，是否进入？", "", "", "取消", "确定", false, true, true, object : DialogUIListener() {
                        // Only the negative callback acts; this one is empty.
                        override fun onPositive() {
                        }

                        override fun onNegative() {
                            var bean = newData?.data
                            var bundle = Bundle()
                            // Each value is turned into a string by joining it to an empty string,
                            // so a null field is stored as the text null; price goes under the key
                            // unitprice.
                            bundle.putString("identifier", "" + bean?.identifier)
                            bundle.putString("deviceName", "" + bean?.deviceName)
                            bundle.putString("pileType", "" + bean?.pileType)
                            bundle.putString("deviceTerminalNumber", "" + bean?.deviceTerminalNumber)
                            bundle.putString("unitprice", "" + bean?.price)
                            bundle.putString("siteName", "" + bean?.siteName)
                            bundle.putString("outTradeNo", "" + bean?.outTradeNo)
                            start(ChargeStatusFragment.getInstance("2", bundle))
                        }
                    }).show()
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }
}
