/*
 * Shows a city picker: a RecyclerView whose header wrapper puts four rows (a search box, then the
 * located, recent and hot city grids) above a pinyin-sorted body list of city names, with a side
 * index bar and floating section titles. mSourceDatas is shared by the index bar and the
 * SuspensionDecoration, and always holds the three header beans first, then the current body
 * beans. initFragment must build mHeaderDatas and mDecoration before initHeadDatas and initDatas
 * run, since both index into or dereference them. Picking a city from a header grid or the body
 * list stores it in the recent list, posts MapEvent(3, {"cityName" to name}) on the default
 * EventBus, and pops the fragment.
 */
package com.lornelio.zekj.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.MapEvent
import com.lornelio.zekj.utils.city
import com.lornelio.zekj.utils.cityName
import com.lornelio.zekj.widget.ClearEditText
import com.lornelio.zekj.widget.SearchPopupWindow
import com.lornelio.zekj.widget.city.CommonAdapter
import com.lornelio.zekj.widget.city.DividerItemDecoration
import com.lornelio.zekj.widget.city.HeaderRecyclerAndFooterWrapperAdapter
import com.lornelio.zekj.widget.city.MeiTuanBean
import com.lornelio.zekj.widget.city.MeituanAdapter
import com.lornelio.zekj.widget.city.MeituanHeaderBean
import com.lornelio.zekj.widget.city.MeituanTopHeaderBean
import com.lornelio.zekj.widget.city.ViewHolder
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_city.*

import org.greenrobot.eventbus.EventBus

class CityFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_city
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.rootView.setBackgroundResource(R.color.main_blue)
        topbar.titleView.text="切换城市"
    }

    override fun initFragment() {
        super.initFragment()
        val mLayoutManager = LinearLayoutManager(context)
        rv.layoutManager = mLayoutManager

        //模拟头部数据源
        run {
            val locatedCities = ArrayList<String>()
            locatedCities.add("定位中")
            // "定位中" is only a placeholder; initHeadDatas replaces it with the current cityName.
            mHeaderDatas.add(MeituanHeaderBean(locatedCities, "定位城市", "定"))
            //模拟最近
            val recentCities = ArrayList<String>()
            mHeaderDatas.add(MeituanHeaderBean(recentCities, "最近访问城市", "近"))
            //模拟热门
            val hotCities = ArrayList<String>()
            mHeaderDatas.add(MeituanHeaderBean(hotCities, "热门城市", "热"))
        }
        //头部固定的Bean
        mSourceDatas.addAll(mHeaderDatas)
        // The adapter starts with the empty initial body list; initDatas later builds a fresh list
        // and passes it in through setDatas.
        mAdapter = MeituanAdapter(context, R.layout.adapter_city, mBodyDatas)

        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            override fun onBindHeaderHolder(holder: ViewHolder, headerPos: Int, layoutId: Int, o: Any) {
                when (layoutId) {
                    R.layout.adapter_city_head_top -> {
                        val mBean = o as MeituanTopHeaderBean
                        var edtCurr: ClearEditText  = holder.getView(R.id.edtCurr)
                        edtCurr.hint = mBean.txt
                        edtCurr.setCallback(object : ClearEditText.ResultCallback {
                            override fun result(city: String) {
                                // Each search result set replaces the whole body list through
                                // initDatas, which also rebuilds the index data.
                                initDatas(searchCity(city).toTypedArray())
                            }
                        })
                    }

                    R.layout.adapter_city_head -> {
                        val mBean = o as MeituanHeaderBean
                        val rv = holder.getView(R.id.rvCity) as RecyclerView
                        rv.adapter = object : CommonAdapter<String>(context, R.layout.adapter_city_head_item,
                            mBean.cityList) {
                            override fun convert(holder: ViewHolder, cityName: String) {
                                holder.setText(R.id.txt, cityName)
                                holder.convertView.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        Toast.makeText(mContext, "cityName:" + cityName, Toast.LENGTH_SHORT).show()
                                        val map = mapOf("cityName" to "${cityName}")
                                        // The recent list is saved before the event is posted and
                                        // the fragment is popped, so it is already updated when
                                        // the picker opens again.
                                        setCitys("${cityName}")
                                        EventBus.getDefault().post(MapEvent(3, map))
                                        pop()
                                    }
                                })
                            }
                        }
                        // Each header's city grid shows three names per row.
                        rv.layoutManager = GridLayoutManager(context, 3)
                    }
                    else -> {

                    }
                }
            }
        }

        // Header slots 0 to 3 fix the row order: search box, located, recent, hot; slots 1 to 3
        // are the rows refreshed by initHeadDatas.
        mHeaderAdapter.setHeaderView(0, R.layout.adapter_city_head_top, MeituanTopHeaderBean("当前：$cityName"))
        mHeaderAdapter.setHeaderView(1, R.layout.adapter_city_head, mHeaderDatas[0])
        mHeaderAdapter.setHeaderView(2, R.layout.adapter_city_head, mHeaderDatas[1])
        mHeaderAdapter.setHeaderView(3, R.layout.adapter_city_head, mHeaderDatas[2])
        rv.adapter = mHeaderAdapter
        // The header count passed here is 4 minus 3 = 1, so only the search row is skipped; the
        // three header beans at the front of mSourceDatas give titles to header rows 1 to 3.
        mDecoration = SuspensionDecoration(context, mSourceDatas).setmTitleHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, resources.displayMetrics).toInt())
            .setColorTitleBg(-0x101011).setTitleFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f, resources.displayMetrics).toInt())
            .setColorTitleFont(context!!.resources.getColor(android.R.color.black))
            .setHeaderViewCount(mHeaderAdapter.headerViewCount - mHeaderDatas.size)

        rv.addItemDecoration(mDecoration!!)
        //如果add两个，那么按照先后顺序，依次渲染。
        rv.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        //使用indexBar
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(true)//设置需要真实的索引
            .setmLayoutManager(mLayoutManager)//设置RecyclerView的LayoutManager
            .setHeaderViewCount(mHeaderAdapter.headerViewCount - mHeaderDatas.size)
        //setData

        initHeadDatas()
        // The body starts with the full city array; a search later swaps in a filtered subset.
        initDatas(city)

        // A body row click takes the same path as a header grid click: save to recent, post event
        // 3, pop.
        mAdapter.setCallBack(object : MeituanAdapter.ResultCallback {
            override fun itemClick(city: String) {
                val map = mapOf("cityName" to "${city}")
                setCitys("${city}")
                EventBus.getDefault().post(MapEvent(3, map))
                pop()
            }
        })
    }

    /**
     * Rebuilds the body from a list of names and resyncs adapter, index bar and decoration;
     * mDecoration must already be set or the call throws.
     */
    fun initDatas(data: Array<String>) {
        // A new list is built each time, so setDatas below is what hands it to the adapter. The
        // old body entries leave the index source first.
        mSourceDatas.removeAll(mBodyDatas)
        mBodyDatas = ArrayList()

                // One bean per name, in the given order; sorting happens afterwards.
                for (i in data.indices) {
                    var cityBean = MeiTuanBean()
                    cityBean.city = data.get(i)//设置城市名称
                    mBodyDatas.add(cityBean)
                }

        // Sorting comes before both setDatas and the append to mSourceDatas, so adapter rows and
        // index entries share one order.
        indexBar.getDataHelper().sortSourceDatas(mBodyDatas)
        mAdapter.setDatas(mBodyDatas)
        mHeaderAdapter.notifyDataSetChanged()

        // Body beans are appended after the header beans, which keeps the header-first layout the
        // index offset relies on.
        mSourceDatas.addAll(mBodyDatas)
        indexBar.setmSourceDatas(mSourceDatas)//设置数据
            .invalidate()
        mDecoration!!.setmDatas(mSourceDatas)
    }

    private var mDecoration: SuspensionDecoration? = null
    lateinit var mAdapter: MeituanAdapter
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    /**
     * Holds the header beans first and the body beans after them; initDatas swaps only the body
     * part.
     */
    private var mSourceDatas: MutableList<BaseIndexPinyinBean> = ArrayList()
    /**
     * Holds exactly three beans in the order located, recent, hot; initHeadDatas reads them by
     * index 0 to 2.
     */
    private var mHeaderDatas = mutableListOf<MeituanHeaderBean>()
    private var mBodyDatas = mutableListOf<MeiTuanBean>()
    private var popupWindow:SearchPopupWindow?=null

    /**
     * Fills the three header grids, then refreshes adapter positions 1 to 3, which are the header
     * rows built from these beans.
     */
    fun initHeadDatas() {
        mHeaderDatas[0].cityList.clear()
        mHeaderDatas[0].cityList.add("$cityName")
        //最近访问城市
        mHeaderDatas[1].cityList=getCitys()
        getCitys()
        //热门城市
        val hotCitys = ArrayList<String>()
        hotCitys.add("上海")
        hotCitys.add("北京")
        hotCitys.add("杭州")
        hotCitys.add("广州")
        mHeaderDatas[2].cityList = hotCitys
        mHeaderAdapter.notifyItemRangeChanged(1,3)
    }

    /**
     * Reads the comma-joined recent list; when nothing is stored, the default is the current
     * cityName, so that city shows up as the single recent entry.
     */
    fun getCitys(): ArrayList<String> {
        val list = ArrayList<String>()
        var citys = SPUtil.get("citys", "$cityName") as String
        citys.split(",").forEach() {
            Logger.d("$it")
            list.add("$it")
        }
        return list
    }

    /**
     * Puts a new city at the front and keeps at most three. For example, stored "A,B" plus "C"
     * gives "C,A,B", and stored "A,B,C" plus "D" cuts at the last comma to "A,B" and gives
     * "D,A,B". A city that is already present leaves the string unchanged, and the string is
     * written back anyway.
     */
    fun setCitys(city: String) {
        var isSet = true
        var citys = SPUtil.get("citys", "$cityName") as String
        var cityA = citys.split(",")
        cityA.forEach() {
            if (city == it)
                isSet = false
        }
        if (isSet) {
            if (cityA.size < 3) {
                citys = "$city" + "," + citys
            } else {
                var index = citys.lastIndexOf(",")
                citys = "" + "$city" + "," + citys.substring(0, index)
            }
        }
        SPUtil.put("citys", citys)
    }


   /**
    * Returns every entry of the city array that contains the query as a substring, in the array's
    * order.
    */
   fun searchCity(cityName: String):List<String>{
       var list = ArrayList<String>()
       city.forEach(){
           if(it.contains(cityName)||it == cityName){
               list.add(it)
           }
       }
       return list
   }


}
