/*
 * Wraps the Baidu location and map SDKs in one shared object. init builds a LocationClient with
 * high-accuracy mode, bd09ll coordinates and a 1000 ms scan interval, and registers a listener.
 * start and stop then drive that client, and both do nothing until init has run. The map helpers
 * work on whatever BaiduMap the caller passes: they show the own-location layer, replace all
 * overlays with markers, centre the view, and centre it on the first suggestion from an
 * asynchronous keyword search.
 */
package com.lornelio.zekj.utils

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.LatLngBean

object BaiduUtil {
    /**
     * Null until init runs, and each init call assigns a new client here.
     */
    var mLocationClient: LocationClient? = null
    private val myListener = MyLocationListener()

    /**
     * Returns the object itself so calls can chain, e.g. BaiduUtil.init(ctx).start(). With no
     * listener given, the built-in MyLocationListener is registered.
     */
    fun init(context: Context, listener: BDAbstractLocationListener = myListener): BaiduUtil {
        // The client is built from the application context, not from the context passed in.
        mLocationClient = LocationClient(context.applicationContext)
        mLocationClient!!.registerLocationListener(listener) //注册监听函数
        //百度定位初始化
        var option: LocationClientOption = LocationClientOption()

        // The setters below only change the local option object; nothing reaches the client until
        // setLocOption further down.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        //可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll")
        //可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(1000)
        //可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效
        option.setOpenGps(true)
        //可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setLocationNotify(true)
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(false)
        //可选，定位SDK内部是一个service，并放到了独立进程。
//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false)
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setWifiCacheTimeOut(5 * 60 * 1000)
        //可选
//如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGps(false)
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setIsNeedAddress(true);

        // Applies the assembled options, so start() must follow init() for them to be in effect.
        mLocationClient?.setLocOption(option)

        return this
    }

    /**
     * requestLocation asks for a fix right away, on top of the periodic 1000 ms scans set in init.
     */
    fun start() {
        mLocationClient?.start()
        mLocationClient?.requestLocation()
    }

    fun stop() {
        mLocationClient?.stop()
    }

    /**
     * 设置本机定位位置
     */
    fun location(context: Context, mBaiduMap: BaiduMap, latitude: Double, longitude: Double) {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true)

        // The zoom is set relative to the map's maximum; for example, a maximum of 21 gives a zoom
        // of 13.
        val maxZoomLevel = mBaiduMap.getMaxZoomLevel()
        val minZoomLevel: Float =  mBaiduMap.getMinZoomLevel()
        val zoomUpdate = MapStatusUpdateFactory.zoomTo(maxZoomLevel - 8)
        mBaiduMap.animateMapStatus(zoomUpdate);

        // Accuracy and direction are fixed values; only latitude and longitude come from the
        // caller.
        val locData = MyLocationData.Builder()
                .accuracy(0.01f)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(0f).latitude(latitude)
                .longitude(longitude).build()
        mBaiduMap.setMyLocationData(locData)

        //构造指定Marker图标
        val mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_position)
        // FOLLOWING keeps the map following the location data, and true turns on the compass
        // layer.
        val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker)
        //修改定位图层显示方式：LocationMode、是否开启指南针图层和设置自定义图标
        mBaiduMap.setMyLocationConfiguration(config)
    }

    fun closeLocation(mBaiduMap: BaiduMap) {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false)
    }

    /**
     * Clears every overlay on the map first, so each call replaces all markers; an empty list just
     * leaves the map cleared.
     */
    fun markers(mBaiduMap: BaiduMap, list: MutableList<LatLngBean>): MutableList<Marker> {
        mBaiduMap.clear()
        var options = ArrayList<OverlayOptions>()
        for (item in list) {
            //构造指定Marker图标
            val mCurrentMarker = BitmapDescriptorFactory.fromResource(item.icon)
            val latlng = LatLng(item.latitude, item.longitude)
            // The item's bundle rides along as extra info, so a click handler can read it back
            // from the Marker.
            val option = MarkerOptions().position(latlng).icon(mCurrentMarker).extraInfo(item.bundle)
            options.add(option)
        }

        // The cast to Marker relies on every option added being a MarkerOptions.
        return mBaiduMap.addOverlays(options) as MutableList<Marker>
    }

    fun clearMarkers(mBaiduMap: BaiduMap) {
        mBaiduMap.clear()
    }


    fun setCenter(mBaiduMap: BaiduMap, latitude: Double, longitude: Double) {
        //移动到某经纬度
        var cenpt = LatLng(latitude, longitude)
        // Always uses zoom 18, whatever the current zoom; setMapStatus jumps there without the
        // animation that location() uses.
        var mMapStatus = MapStatus.Builder().target(cenpt).zoom(18f).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        var mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 根据地址 拿到定位
     */
    fun getSuggestionSearch(mBaiduMap: BaiduMap, cityName: String) {
        // A new search object is made on each call. The result comes back later in the listener,
        // which then destroys it.
        val mSuggestionSearch = SuggestionSearch.newInstance()
        // Destroying the search first releases it on every path, whether or not a usable result
        // arrived.
        mSuggestionSearch.setOnGetSuggestionResultListener { res ->
            mSuggestionSearch.destroy()
            if (res != null) {
                // With no suggestions, the map is left unchanged.
                if (res.getAllSuggestions() == null || res.getAllSuggestions().isEmpty()) {
                    return@setOnGetSuggestionResultListener
                }
                val point = res.getAllSuggestions().get(0).pt
                setCenter(mBaiduMap, point.latitude, point.longitude)
            }
        }
        // The keyword is fixed, and cityName only limits the city searched. The request returns at
        // once, and centring happens later in the listener.
        mSuggestionSearch.requestSuggestion(SuggestionSearchOption()
                .keyword("国电")
                .city(cityName))
    }

    /**
     * Reads the fix into local values and discards them; location results have an effect only if a
     * custom listener is passed to init.
     */
    class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            val latitude: Double = location.latitude//纬度
            val longitude: Double = location.longitude//经度
            val radius: Float = location.radius//定位精度半径
            val coorType: String = location.coorType
            val errorCode: Int = location.locType
        }
    }

}
