/*
 * Lets the user pick a city from a city picker list with section headers, a side letter index and
 * a search box. The list holds the located city built from cityName, a hot-cities placeholder,
 * then every city from the picker's database. initFragment runs initLocatedCity and initHotCities
 * first because the list and adapter are built from their results. Typing in the search box
 * switches the shown list between the full list and database search results. Choosing a city posts
 * a MapEvent with code 3 carrying its name and then pops the fragment.
 */
package com.lornelio.zekj.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.MapEvent
import com.lornelio.zekj.utils.cityName
import com.lornelio.zekj.widget.ClearEditText
import com.zaaach.citypicker.adapter.CityListAdapter
import com.zaaach.citypicker.adapter.InnerListener
import com.zaaach.citypicker.adapter.decoration.DividerItemDecoration
import com.zaaach.citypicker.adapter.decoration.SectionItemDecoration
import com.zaaach.citypicker.db.DBManager
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocateState
import com.zaaach.citypicker.model.LocatedCity
import com.zaaach.citypicker.view.SideIndexBar
import org.greenrobot.eventbus.EventBus

class SelectCityFragment :BaseFragment(), InnerListener, View.OnClickListener, SideIndexBar.OnIndexTouchedChangedListener{
    override fun setLayout() = R.layout.fragment_select_city
    private var mAdapter: CityListAdapter?= null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mLocatedCity: LocatedCity? = null
    private var mHotCities: MutableList<HotCity>? = null
    private var mAllCities: MutableList<City>? = null
    /**
     * State handed to the adapter for the located row; initLocatedCity sets it to
     * LocateState.SUCCESS in both branches.
     */
    private var locateState: Int = 0
    private var dbManager: DBManager? = null
    /**
     * List currently shown, either the same object as mAllCities or the latest search result.
     */
    private var mResults: List<City>? = null

    override fun isTopBar(): Boolean {
        return true
    }
    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)

        topbar.rootView.setBackgroundResource(R.color.main_blue)
        topbar.titleView.text = "切换城市"
    }

    override fun initFragment() {
        super.initFragment()
        initLocatedCity()
        initHotCities()
        dbManager = DBManager(activity)
        mAllCities = dbManager!!.allCities
        // The located city takes index 0 and a placeholder HotCity takes index 1, so the database
        // cities start at index 2.
        mAllCities!!.add(0, mLocatedCity!!)
        mAllCities!!.add(1, HotCity("热门城市", "未知", "0"))
        mResults = mAllCities
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        // Added at decoration index 0 so the search callback can later get it back with
        // getItemDecorationAt(0) and give it new data.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(SectionItemDecoration(activity, mAllCities), 0)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(DividerItemDecoration(activity), 1)
        mAdapter = CityListAdapter(activity, mAllCities, mHotCities, locateState)
        mAdapter!!.innerListener = this
        mAdapter!!.setLayoutManager(mLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // Each time scrolling comes to rest, the adapter refreshes the located-city row.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter!!.refreshLocationItem()
                }
            }
        })
        // Touching a letter on the side bar calls onIndexChanged below, and the overlay TextView
        // shows the touched letter.
        requireView().findViewById<SideIndexBar>(R.id.mIndexBar).setOverlayTextView(requireView().findViewById<TextView>(R.id.mOverlayTextView))
                .setOnIndexChangedListener(this)

        // Empty text restores the full list and hides the empty view, while other text queries the
        // database. The decoration always gets the new results, but the adapter is updated only
        // when the search finds cities. So a search with no result shows the empty view while the
        // earlier rows stay in the adapter. In every case the list scrolls back to the top.
        requireView().findViewById<ClearEditText>(R.id.edtCurr).setCallback(object: ClearEditText.ResultCallback{
            override fun result(s: String) {
                if (TextUtils.isEmpty(s)) {
                    requireView().findViewById<TextView>(R.id.mEmptyView).visibility = View.GONE
                    mResults = mAllCities
                    (requireView().findViewById<RecyclerView>(R.id.mRecyclerView).getItemDecorationAt(0) as SectionItemDecoration).setData(mResults)
                    mAdapter!!.updateData(mResults)
                } else {
                    mResults = dbManager!!.searchCity(s)
                    (requireView().findViewById<RecyclerView>(R.id.mRecyclerView).getItemDecorationAt(0) as SectionItemDecoration).setData(mResults)
                    if (mResults == null || mResults!!.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.mEmptyView).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.mEmptyView).visibility = View.GONE
                        mAdapter!!.updateData(mResults)
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
            }

        })
    }

    /**
     * Builds the located entry from cityName only when none exists, so later calls keep the first
     * entry.
     */
    private fun initLocatedCity() {
        if (mLocatedCity == null) {
            mLocatedCity = LocatedCity("$cityName", "未知", "0")
            locateState = LocateState.SUCCESS
        } else {
            locateState = LocateState.SUCCESS
        }
    }

    /**
     * Returns early when a non-empty list already exists, so repeated calls do not add the nine
     * fixed hot cities twice.
     */
    private fun initHotCities() {
        if (mHotCities != null && !mHotCities!!.isEmpty()) {
            return
        }
        mHotCities = ArrayList<HotCity>()
        mHotCities!!.add(HotCity("北京", "北京", "101010100"))
        mHotCities!!.add(HotCity("上海", "上海", "101020100"))
        mHotCities!!.add(HotCity("广州", "广东", "101280101"))
        mHotCities!!.add(HotCity("深圳", "广东", "101280601"))
        mHotCities!!.add(HotCity("天津", "天津", "101030100"))
        mHotCities!!.add(HotCity("杭州", "浙江", "101210101"))
        mHotCities!!.add(HotCity("南京", "江苏", "101190101"))
        mHotCities!!.add(HotCity("成都", "四川", "101270101"))
        mHotCities!!.add(HotCity("武汉", "湖北", "101200101"))
    }

    /**
     * The position argument is ignored, and the adapter scrolls by the index text alone.
     */
    override fun onIndexChanged(index: String, position: Int) {
        mAdapter!!.scrollToSection(index)
    }

    override fun locate() {
    }


    /**
     * Passes a new location and state to the adapter so it can redraw the located row. mAdapter
     * must already have been created by initFragment.
     */
    fun locationChanged(location: LocatedCity, state: Int) {
        mAdapter!!.updateLocateState(location, state)
    }

    /**
     * When data is null, the string template puts the text "null" in the map as the city name.
     * Subscribers to MapEvent get code 3 with the key cityName before this fragment is popped.
     */
    override fun dismiss(position: Int, data: City?) {
        val map = mapOf("cityName" to "${data?.name}")
        EventBus.getDefault().post(MapEvent(3,map))
        pop()
    }
}
