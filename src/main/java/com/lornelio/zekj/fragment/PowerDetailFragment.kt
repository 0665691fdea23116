/*
 * Shows one charging station fetched by id and lets the user open it in a map, share it, toggle it
 * as a favorite or go to the error-report page. initFragment wires the four check boxes to
 * onCheckedChanged and calls request. A 200 reply goes to initView, which stores the station in
 * item, fills the views and sets the favorite box. The firstCollection flag stays true until
 * initView ends, so that setting the box from server data sends no request. Favorite toggles call
 * addCollection or deleteCollection, and each successful reply posts NumEventBean(6) on the
 * default EventBus.
 */
package com.lornelio.zekj.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.FileUtil
import com.lornelio.kotlinframe.util.GlideUtil
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.CitySiteData
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.bean.StationBean
import com.lornelio.zekj.utils.MapUtil
import com.lornelio.zekj.utils.ShareUtil
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.latitude
import com.lornelio.zekj.utils.longitude
import com.lornelio.zekj.utils.showMsg
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_power_detail.*
import org.greenrobot.eventbus.EventBus
import java.util.WeakHashMap

/**
 * The fragment is its own OnCheckedChangeListener, so all four boxes share one handler that tells
 * them apart by identity.
 */
class PowerDetailFragment : BaseFragment(), OnCheckedChangeListener {

    companion object {
        /**
         * The id goes into the arguments, so a recreated fragment keeps it. request,
         * addCollection and deleteCollection all send it.
         */
        fun getInstance(id: String): PowerDetailFragment {
            val fragment = PowerDetailFragment()
            fragment.arguments = Bundle().apply { putString("id", id) }
            return fragment
        }
    }

    /**
     * Read from the arguments on every access; missing arguments or a missing key give an empty
     * string, which is then sent to the server as is.
     */
    private val id get() = arguments?.getString("id") ?: ""
    override fun setLayout(): Int = R.layout.fragment_power_detail

    override fun isTopBar(): Boolean = true

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text = "电站详情"
        topbar.setBackgroundResource(R.color.main_blue)
    }

    override fun initFragment() {
        super.initFragment()
        cbox1.setOnCheckedChangeListener(this)
        cbox2.setOnCheckedChangeListener(this)
        cbox3.setOnCheckedChangeListener(this)
        cbox4.setOnCheckedChangeListener(this)

        // Called after the listeners are attached, so the box change made later by initView
        // already reaches onCheckedChanged.
        request()

    }

    /**
     * The map, share and error boxes act on every change, whether checked or unchecked (map and
     * share once the station is loaded); only the collect box looks at isChecked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == cbox1 && ::item.isInitialized) {//地图
            MapUtil.mapDialog(context as Context, "${item.latitude}", "${item.longitude}", "${item.siteName}")
        } else if (buttonView == cbox2 && ::item.isInitialized) {//分享
            // The logo resource is written out as logo.png each time the share box changes, before
            // the platform dialog opens.
            FileUtil.saveToSDCard(activity as Activity, "logo.png", R.mipmap.logo)
            ShareUtil.shareDialog(
                activity as Activity,
                View.OnClickListener {
                    // Every platform branch shares the same page link with item.id appended and
                    // reports back through the shared listener; clicks on any other view id do
                    // nothing.
                    when (it.id) {
                        R.id.llQQ -> {
                            ShareUtil.shareQQ(
                                "http://charge.example/app/fenxianag.html?id=${item.id}",
                                listener
                            )
                        }
                        R.id.llQZone -> {
                            ShareUtil.shareQZone(
                                "http://charge.example/app/fenxianag.html?id=${item.id}",
                                listener
                            )
                        }
                        R.id.llWechat -> {
                            ShareUtil.shareWechat(
                                activity as Activity,
                                "http://charge.example/app/fenxianag.html?id=${item.id}",
                                listener
                            )
                        }
                        R.id.llWechatMoments -> {
                            ShareUtil.shareWechatMoments(
                                activity as Activity,
                                "http://charge.example/app/fenxianag.html?id=${item.id}",
                                listener
                            )
                        }
                    }
                })
        } else if (buttonView == cbox3) {//收藏
            // initView sets this box to the server state while firstCollection is still true, so
            // that change is skipped here; only later changes add or delete the favorite.
            if (!firstCollection) {
                if (isChecked) {
                    addCollection()
                } else {
                    deleteCollection()
                }
            }
        } else if (buttonView == cbox4) {//纠错
            // A new ErrorFragment is started on every change of this box, so checking and then
            // unchecking it opens two pages.
            start(ErrorFragment())
        }
    }

    /**
     * Starts true and is cleared only at the end of initView; if request never returns 200, the
     * favorite box never sends a request.
     */
    private var firstCollection = true
    /**
     * Only initView sets this. The map and share boxes do nothing until request has succeeded.
     */
    lateinit var item: CitySiteData
    fun request() {
        // Three string parameters are sent: the station id and the current longitude and latitude
        // from the utils, written with string templates.
        val map = WeakHashMap<String, String>()
        map["id"] = id
        map["longitude"] = "$longitude"
        map["latitude"] = "$latitude"

        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get(
            "https://charge.example/app/api/actions/chargeSite/queryById",
            map,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    val bean = GsonUtil.getObj(response.body(), StationBean::class.java)
                    // Code 200 fills the page, 201 closes it after a 2000 ms delay, and any other
                    // code shows the server's msg.
                    when (bean.code) {
                        200 -> {
                            val data = bean.data
                            // A reply for a page whose view is already gone (e.g. recreated) is dropped.
                            if (view != null) initView(data)
                        }
                        201 -> {
                            Handler().postDelayed({
                                pop()
                            }, 2000L)
                        }
                        else -> {
                            showMsg(bean.msg)
                        }
                    }
                    // Loading stops after any of the three code branches, so for 201 it stops
                    // before the delayed pop runs; the error path calls dealError instead.
                    XxyLoader.stopLoading()
                }
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dealError()
                }
            }
        )
    }

    fun initView(data: CitySiteData){
        item = data

        tvName.text = data.siteName
        GlideUtil.loadImageView(context as Context, "${data.imgUrl}", ivIcon, R.mipmap.logo)
        tvAddress.text="${data.address}"


        // %.2f rounds to two decimals, so a distance of 3.456 shows as 3.46km.
        tvDistance.text = "${String.format("%.2f",data.distance)}km"
        tvTime.text = "${item.openingHours}"

        tv1.text = "快充"+data.direct
        tv2.text = "空闲"+data.direct_free
        tv3.text = "慢充"+data.communication
        tv4.text = "空闲"+data.communication_free

        // price and parkingFee are both divided by 100 before format2, and are shown per kWh and
        // per hour.
        tvAccount.text = "${format2(data.price/100)}元/度"
        tvParkingSpace.text = "${data.parkingSpace}个"
        tvParkingFee.text = "${format2(data.parkingFee/100)}元/时"
        // A null introduction shows the fixed placeholder text instead.
        tvIntroduct.text = "${data.siteintroduction?: "暂无介绍"}"

        // The box is checked when number is greater than zero, and this fires onCheckedChanged at
        // once, while firstCollection is still true.
        cbox3.isChecked = data.number>0

        // From here on, each change of the favorite box sends an add or delete request.
        firstCollection = false
    }

    /**
     * Sends the station id as chargeSiteId in a POST, unlike deleteCollection, which sends it as
     * id in a GET.
     */
    fun addCollection(){
        val map = WeakHashMap<String, String>()
        map["chargeSiteId"] = id

        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().post(
            "https://charge.example/app/api/actions/favorite/add",
            map,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    dealResult(response, EmptyBean::class.java, 4)//收藏
                    // Posted after each successful HTTP reply, whatever dealResult made of its
                    // content; onError posts nothing.
                    EventBus.getDefault().post(NumEventBean(6))
                }
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dealError()
                }
            })
    }

    fun deleteCollection(){
        val map = WeakHashMap<String, String>()
        // The station id from the arguments is sent here, not a favorite record id.
        map["id"] = id

        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get(
            "https://charge.example/app/api/actions/favorite/delete",
            map,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    dealResult(response, EmptyBean::class.java, 4)//取消收藏
                    EventBus.getDefault().post(NumEventBean(6))
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dealError()
                }
            })
    }

    /**
     * Shared by all four share targets; each callback only shows a message for completion, cancel
     * or error.
     */
    private val listener = object : PlatformActionListener {
        override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
            showMsg("分享完成")
        }

        override fun onCancel(p0: Platform?, p1: Int) {
            showMsg("分享取消")
        }

        override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
            showMsg("分享错误")
        }
    }
}
