/*
 * Shows a city's charging sites as markers on a Baidu map, opens a site's details, and handles
 * search history, city selection, version prompts and open-order prompts. initFragment wires the
 * map, buttons and search box, starts the location client and checks the version. A location fix,
 * or a MapEvent of kind 3, feeds a city name into request, and request turns the result into map
 * markers. Tapping a marker reads the site id stored in its extra bundle and calls requestDetail,
 * which opens initMarkerView's dialog. The isLocation flag links the location callback to request,
 * so that only city changes not coming from a fix trigger a suggestion search.
 */
package com.lornelio.zekj.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.SearchAdapter
import com.lornelio.zekj.bean.CitySiteData
import com.lornelio.zekj.bean.LatLngBean
import com.lornelio.zekj.bean.MapEvent
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.bean.ResultBean
import com.lornelio.zekj.bean.StationBean
import com.lornelio.zekj.bean.UndoneOrderBean
import com.lornelio.zekj.bean.VersionBean
import com.lornelio.zekj.utils.BaiduUtil
import com.lornelio.zekj.utils.HistoryDataUtil
import com.lornelio.zekj.utils.MapUtil
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.cityName
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.getLocalVersionName
import com.lornelio.zekj.utils.latitude
import com.lornelio.zekj.utils.longitude
import com.lornelio.zekj.widget.ClearEditText
import com.lornelio.zekj.widget.FullScreenDialog
import com.lornelio.zekj.widget.SearchPopupWindow
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.WeakHashMap

class HomeFragment : BaseFragment() {

    /**
     * Every location callback sets this to true, even one that returns without a city, and the
     * next successful request clears it; while it is true, request skips the suggestion search for
     * the city.
     */
    private var isLocation = false
    /**
     * Taken from bmapView in initFragment; the marker listener and request's markers both use it,
     * so none of them may run before initFragment.
     */
    private lateinit var mBaiduMap: BaiduMap


    override fun isEventBus(): Boolean
        = true

    override fun isDoubleExit(): Boolean
        = true

    /**
     * Holds the sites from the last successful request; it is cleared before each new response is
     * parsed, so a response that dealResult rejects leaves it empty.
     */
    private var list: java.util.ArrayList<CitySiteData> = java.util.ArrayList()

    override fun setLayout(): Int {
        return R.layout.fragment_home
    }


    /**
     * Built anew on each tap of the search box, so the popup and its clear callback hold the
     * adapter of the current tap.
     */
    lateinit var adapter: SearchAdapter
    private lateinit var popupWindow: SearchPopupWindow

    override fun initFragment() {
        super.initFragment()
        // view!! requires this to run after the fragment's view exists.
        mBaiduMap = view!!.findViewById<TextureMapView>(R.id.bmapView).getMap()
        mBaiduMap.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // request stores each site id under the "postion" key; markers without that key
                // give -1 and are ignored.
                val siteId = marker.extraInfo.getInt("postion", -1)
                if (siteId != -1) {
                    requestDetail("" + siteId)
                }
                return false
            }
        })
        view!!.findViewById<ImageView>(R.id.ivList).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvCity).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivLoacation).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivInfo).setOnClickListener(this)

        // The listener is passed in before start is called, so the first callback already finds
        // mBaiduMap set.
        BaiduUtil.init(context!!, object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                Logger.d("错误码：" + location?.locType)
                // Only GPS and network fixes stop the client; other result types leave it running
                // so later callbacks can still arrive.
                if (location?.locType == BDLocation.TypeGpsLocation || location?.locType == BDLocation.TypeNetWorkLocation) {
                    //定位成功后，便取消定位
                    BaiduUtil.stop()
                }
                isLocation = true
                // A failed fix brings no city; the client keeps looking.
                if (location?.city == null) {
                    return
                }
                latitude = location.latitude
                longitude = location.longitude
                cityName = location.city
                Logger.d("维度：" + latitude + " ==== 精度:" + longitude + " ===== 城市名：" + cityName)
                // Drops the last character of the city name, so a five-character name keeps its
                // first four; request sends this trimmed form and tvCity shows it.
                cityName = cityName.substring(0, cityName.length - 1)
                // latitude, longitude and cityName are shared top-level values from the utils
                // package, so requestDetail later sends this same fix.
                BaiduUtil.location(context!!, mBaiduMap, latitude, longitude)
                request(cityName)
                view!!.findViewById<TextView>(R.id.tvCity).text = cityName
            }
        }).start()
        //文本框点击事件
        view!!.findViewById<ClearEditText>(R.id.edtInput)
            .setmOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    // Only the finger-up action opens the popup; returning true for every action
                    // consumes the whole gesture.
                    if (event.action == MotionEvent.ACTION_UP) {
                        var resultList = java.util.ArrayList<ResultBean>()
                        adapter = SearchAdapter(R.layout.adapter_search)
                        var history: ArrayList<String> =
                            HistoryDataUtil.getCitys("history", "-1")
                        // Entries equal to "-1", the default passed to getCitys, are skipped; each
                        // other saved term becomes a row whose second field is "-1".
                        for (item in history) {
                            if (item != "-1") {
                                resultList.add(ResultBean(item, "-1"))
                            }
                        }
                        adapter.setNewData(resultList)
                        popupWindow = SearchPopupWindow(context!!, adapter)
                        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        popupWindow.showAtLocation(view!!.findViewById<TextView>(R.id.tvCity), Gravity.NO_GRAVITY, 0, 0)
                        popupWindow.setCallBack(object : SearchPopupWindow.ResultCallback {
                            override fun itemClick(pos: Int) {

                            }

                            override fun result(result: String) {
                                // An empty result is ignored; otherwise the term is saved to
                                // history before PowerStationFragment opens with mode "2" and the
                                // term.
                                if (result.length > 0) {
                                    HistoryDataUtil.setCitys("history", result, "-1")
                                    startBrotherFragment(PowerStationFragment.getInstance("2", result))
                                }
                            }

                            override fun clear() {
                                // Removes the stored history and shows an empty list in the popup
                                // that is already open.
                                SPUtil.remove("history")
                                resultList = java.util.ArrayList<ResultBean>()
                                adapter.setNewData(resultList)
                                adapter.notifyDataSetChanged()
                                DialogUIUtils.showToast("清除历史")
                            }
                        })
                        popupWindow.show()
                    }
                    return true
                }
            })
        // The version check runs once per initFragment, after all listeners are in place.
        versionRequest()
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        // when compares v by equality against each freshly looked-up view, so a click from any
        // other view does nothing here.
        when (v) {
            view!!.findViewById<ImageView>(R.id.ivLoacation) -> {
                // Restarts the location client; the next fix recenters the map and reloads sites
                // through the listener set in initFragment.
                BaiduUtil.start()
            }
            view!!.findViewById<ImageView>(R.id.ivList) -> {
                startBrotherFragment(PowerStationFragment.getInstance("1"))
            }
            view!!.findViewById<TextView>(R.id.tvCity) -> {
                startBrotherFragment(SelectCityFragment())
            }
            view!!.findViewById<ImageView>(R.id.ivInfo) -> {
                startBrotherFragment(InfoFragment())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The map view has to follow the fragment's resume and pause, so both are forwarded here.
        view!!.findViewById<TextureMapView>(R.id.bmapView)?.onResume()

    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<TextureMapView>(R.id.bmapView)?.onPause()
    }

    override fun onDestroy() {
        // By this point the view may already be null, so the lookup is null-checked and the call
        // is skipped.
        if (view?.findViewById<TextureMapView>(R.id.bmapView) != null) {
            view?.findViewById<TextureMapView>(R.id.bmapView)?.onDestroy()
        }
        super.onDestroy()
    }

    fun initMarkerView(item: CitySiteData) {
        // Returns without a dialog when the fragment is not attached to an activity.
        val dialog = FullScreenDialog(activity ?: return)
        dialog.show(R.layout.dialog_marker, object : FullScreenDialog.OnViewListener {
            override fun initViews(view: View) {
                val tv1 = view.findViewById<TextView>(R.id.tv1)
                val tv2 = view.findViewById<TextView>(R.id.tv2)
                val tv3 = view.findViewById<TextView>(R.id.tv3)
                val tv4 = view.findViewById<TextView>(R.id.tv4)
                val tv5 = view.findViewById<TextView>(R.id.tv5)
                val tvDistance = view.findViewById<TextView>(R.id.tvDistance)
                val tvAccount = view.findViewById<TextView>(R.id.tvAccount)
                val tvAccount1 = view.findViewById<TextView>(R.id.tvAccount1)
                val ivDaohan = view.findViewById<ImageView>(R.id.ivDaohan)
                val tvTime = view.findViewById<TextView>(R.id.tvTime)
                tv1.text = item.siteName
                // The distance is formatted to two decimals, so 3.456 becomes "3.46km".
                tvDistance.text = String.format("%.2f", item.distance) + "km"
                // Price and parking fee are divided by 100 before format2 formats them for the
                // per-kWh and per-hour labels.
                tvAccount.text = format2(item.price / 100) + "元/度"
                tvAccount1.text = format2(item.parkingFee / 100) + "元/时"
                tvTime.text = "" + item.openingHours
                tv2.text = "快充" + item.direct
                tv3.text = "空闲" + item.direct_free
                tv4.text = "慢充" + item.communication
                tv5.text = "空闲" + item.communication_free
                // A tap anywhere on the dialog's root opens the site's detail page and closes the
                // dialog; the navigation icon below is handled on its own.
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View?) {
                        val id = item.id
                        startBrotherFragment(PowerDetailFragment.getInstance("" + id))
                        dialog.dismiss()
                    }

                })
                ivDaohan.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View?) {
                        // Passes the site's coordinates and name as strings to MapUtil's
                        // navigation chooser.
                        MapUtil.mapDialog(context!!, "" + item.latitude, "" + item.longitude,""+item.siteName)
                    }

                })
            }
        })

    }


    //站点查询
    fun request(cityName: String) {
        // Queries the site list of one city, showing the loading indicator before the GET.
        val map = WeakHashMap<String, String>()
        map["cityName"] = cityName
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://charge.example/station/api/actions/chargeSite/queryByCity", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                list.clear()
                // When an array is parsed, each site becomes a marker with the positioning icon
                // and a bundle carrying its id, which the marker click listener reads back.
                dealResult(response, Array<CitySiteData>::class.java, 2)?.let {
                    list = it.toCollection(java.util.ArrayList())
                    val markers: java.util.ArrayList<LatLngBean> = java.util.ArrayList()
                    for (item in list) {
                        val bundle = Bundle()
                        bundle.putInt("postion", item.id)

                        val latLngBean = LatLngBean(
                            item.latitude,
                            item.longitude,
                            R.mipmap.icon_positioning,
                            bundle
                        )
                        markers.add(latLngBean)
                    }
                    // Hands the whole marker list to BaiduUtil.markers in a single call.
                    BaiduUtil.markers(mBaiduMap, markers)
                    // When the city came from a fix, BaiduUtil.location has already centered the
                    // map; otherwise the city name goes to getSuggestionSearch. The flag is then
                    // cleared for the next call.
                    if (!isLocation) {
                        BaiduUtil.getSuggestionSearch(mBaiduMap, cityName)
                    }
                    isLocation = false
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // Failures are handed to dealError.
                dealError()
            }
        })
    }

    //站点信息查询
    fun requestDetail(id: String) {
        // Sends the site id with the shared coordinates; before any fix these are whatever
        // latitude and longitude already hold.
        val map = WeakHashMap<String, String>()
        map["id"] = id
        map["longitude"] = "" + longitude
        map["latitude"] = "" + latitude
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://charge.example/station/api/actions/chargeSite/queryById", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                // On success, the site in the StationBean's data field fills the marker dialog.
                dealResult(response, StationBean::class.java)?.let {
                    val data = it.data
                    initMarkerView(data)
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

    fun versionRequest() {
        val map = WeakHashMap<String, String>()
        // Sends the installed version name; no loading indicator is shown and a failed request
        // does nothing.
        map["versionNumber"] = "" + getLocalVersionName(context!!)
        OkGoLoader.getInstance().get("https://charge.example/station/api/version/checkVersion", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())

                val bean: VersionBean = GsonUtil.getObj(response.body(), VersionBean::class.java)
                // State "1" offers an optional update. State "2" either opens the link or, from
                // the other button, returns to MainFragment and finishes the activity. Any other
                // state shows nothing.
                when (bean.state) {
                    "1" -> {
                        DialogUIUtils.showAlert(
                            activity,
                            "", "新版已上架，是否更新", "", "",
                            "否", "是", false, true, true,
                            object : DialogUIListener() {
                                override fun onPositive() {

                                }

                                override fun onNegative() {
                                    val intent = Intent()
                                    // onNegative in both dialogs opens bean.updateLink in whatever
                                    // app handles ACTION_VIEW for that URI.
                                    intent.data = Uri.parse(bean.updateLink)
                                    intent.action = Intent.ACTION_VIEW
                                    activity?.startActivity(intent)
                                }

                            }).show()
                    }
                    "2" -> {
                        DialogUIUtils.showAlert(
                            activity,
                            "",
                            "新版已上架",
                            "",
                            "",
                            "否",
                            "是",
                            false,
                            true,
                            true,
                            object : DialogUIListener() {
                                override fun onPositive() {
                                    // popTo with false unwinds the stack to MainFragment, and then
                                    // the hosting activity is finished.
                                    popTo(MainFragment::class.java, false)
                                    activity?.finish()
                                }

                                override fun onNegative() {
                                    val intent = Intent()
                                    intent.data = Uri.parse(bean.updateLink)
                                    intent.action = Intent.ACTION_VIEW
                                    activity?.startActivity(intent)
                                }

                            }).show()
                    }
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
            }
        })
    }

    /**
     * Delivered on the main thread, so the view updates and navigation below run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: MapEvent) {
        when (event.num) {
            3 -> {
                // Kind 3 carries a new city in its map, and event.map!! requires the map to be
                // present; the name goes straight to tvCity and request without the trimming done
                // for fixes.
                val cityName = "" + event.map!!["cityName"]
                view!!.findViewById<TextView>(R.id.tvCity).text = cityName
                request("" + cityName)
            }
            5 -> {
                // Kind 5 needs the parent fragment to be a BaseFragment; if an InfoFragment is
                // already on its stack, a NumEventBean(7) is posted instead of opening a second
                // copy.
                val fragment = (parentFragment as BaseFragment).findFragment(InfoFragment::class.java)
                if(fragment!=null){
                    Logger.d("存在")
                    EventBus.getDefault().post(NumEventBean(7))
                }else{
                    Logger.d("不存在")
                    startBrotherFragment(InfoFragment())
                }
            }
        }
    }

    override fun onDestroyView() {
        // Stops the location client before the map view is released.
        BaiduUtil.stop()
        // The view is gone by onDestroy, so the map view is released here.
        view?.findViewById<TextureMapView>(R.id.bmapView)?.onDestroy()
        super.onDestroyView()
    }

    fun requestNo() {
        // Asks for an unfinished charging order; the request carries no parameters and shows no
        // loading indicator.
        val map = WeakHashMap<String, String>()
        OkGoLoader.getInstance().get("https://charge.example/station/api/actions/chargerecord/selectByOutTradeNo", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())

                val newData: UndoneOrderBean = GsonUtil.getObj(response.body(), UndoneOrderBean::class.java)
                // Only code 200 shows the prompt; any other code does nothing.
                if (newData.code == 200) {
                    DialogUIUtils.showAlert(
                        activity,
                        "", "您有正在进行的订单，是否进入？", "", "",
                        "取消", "确定", false, true, true,
                        object : DialogUIListener() {
                            override fun onPositive() {

                            }

                            override fun onNegative() {
                                // Each order field becomes a string through "" +, so a null field
                                // arrives as "null"; the bundle then opens ChargeStatusFragment in
                                // mode "2".
                                val bean = newData.data
                                val bundle = Bundle()
                                bundle.putString("identifier", "" + bean.identifier)//桩编号ID
                                bundle.putString("deviceName", "" + bean.deviceName)//桩名称
                                bundle.putString("pileType", "" + bean.pileType)//桩类型
                                bundle.putString("deviceTerminalNumber", "" +
                                        bean.deviceTerminalNumber)//桩的终端号ID
                                bundle.putString("unitprice", "" + bean.price)//桩单价
                                bundle.putString("siteName", "" + bean.siteName)//站点名称
                                bundle.putString("outTradeNo", "" + bean.outTradeNo)//订单号
                                startBrotherFragment(ChargeStatusFragment.getInstance("2", bundle))
                            }
                        }).show()
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // Failures are handed to dealError.
                dealError()
            }
        })
    }
}
