/*
 * Shows nearby sites as a paged list in a swipe-to-refresh recycler, asking the server for ten
 * items per page around the current longitude and latitude. The type set through getInstance makes
 * loadData pick one of two requests: a plain nearby query (request), or a search with a condition
 * string (queryChargingPile) that also shows a result count. Pull-to-refresh sets page back to 1,
 * and load-more raises it by one. Both success callbacks write pageCount from the response, then
 * either replace the adapter data or add the new batch after the old items. Tapping an item opens
 * PowerDetailFragment with that item's id.
 */
package com.lornelio.zekj.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.PowerAdapter
import com.lornelio.zekj.bean.CitySiteBean
import com.lornelio.zekj.bean.CitySiteData
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.latitude
import com.lornelio.zekj.utils.longitude
import com.lornelio.zekj.utils.XxyLoader
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import kotlinx.android.synthetic.main.fragment_record.*

import java.util.WeakHashMap

class PowerStationFragment : BaseFragment() {
    lateinit var adapter: PowerAdapter
    /**
     * Total page count from the last successful response. It starts at 0, and the load-more
     * listener compares page against it.
     */
    private var pageCount = 0
    /**
     * "1" selects the nearby query and "2" the condition search. Any other value makes loadData do
     * nothing, and only getInstance changes it from "1".
     */
    private var type = "1"
    private var condition = ""
    /**
     * One-based page number sent as the "page" parameter, with a fixed limit of 10.
     */
    private var page = 1
    private var list = arrayListOf<String>()

    /**
     * A refresh starts again from the first page, so the success callback skips the merge step and
     * replaces the adapter contents.
     */
    private val mRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        page = 1
        loadData()
    }

    /**
     * The page is raised before the check. For example, with pageCount 3 and page 3, the next pull
     * makes page 4, which is greater than 3, so the list shows the load-more error and no request
     * is sent.
     */
    private val mLoadMoreListener = SwipeMenuRecyclerView.LoadMoreListener {
        page++
        if (page > pageCount) {
            swipeRecycler.loadMoreError(0, "暂无数据")
        } else {
            loadData()
        }
    }

    /**
     * The position indexes straight into adapter.data, and the numeric id goes to
     * PowerDetailFragment as a string.
     */
    private val mItemClickListener = SwipeItemClickListener { itemView, position ->
        val id = adapter.data[position].id
        start(PowerDetailFragment.getInstance(id.toString()))
    }


    override fun setLayout(): Int {
        return R.layout.fragment_record
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text = "附近电站"
        topbar.setBackgroundResource(R.color.main_blue)
    }

    companion object {
        /**
         * condition defaults to an empty string, and loadData passes it on only when type is "2".
         */
        fun getInstance(type: String, condition: String = ""): PowerStationFragment {
            val fragment = PowerStationFragment()
            fragment.type = type
            fragment.condition = condition
            return fragment
        }
    }

    /**
     * The listeners and the lateinit adapter are all set up before the first loadData, because the
     * response callbacks read adapter.data.
     */
    override fun initFragment() {
        super.initFragment()
        val linearLayoutManager = LinearLayoutManager(context)
        swipeRecycler.layoutManager = linearLayoutManager
        swipeLayout.setOnRefreshListener(mRefreshListener)
        swipeRecycler.useDefaultLoadMore()
        swipeRecycler.setLoadMoreListener(mLoadMoreListener)
        swipeRecycler.setSwipeItemClickListener(mItemClickListener)
        adapter = PowerAdapter(R.layout.adapter_power)
        swipeRecycler.adapter = adapter
        loadData()
    }

    /**
     * Both branches share page and pageCount, so paging state carries over whichever request runs.
     */
    fun loadData() {
        when (type) {
            "1" -> {
                tvSearch.visibility = View.GONE
                request()
            }
            "2" -> {
                tvSearch.visibility = View.VISIBLE
                queryChargingPile(condition)
            }
        }
    }

    /**
     * Sends the shared longitude and latitude values with the current page, and shows the loading
     * indicator before the GET starts.
     */
    fun request() {
        val map = WeakHashMap<String, String>()
        map["longitude"] = "$longitude"
        map["latitude"] = "$latitude"
        map["page"] = "$page"
        map["limit"] = "10"
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get(
            "https://server.example/guoDian/api/actions/chargeSite/queryNearby", map,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    val bean = dealResult(response, CitySiteBean::class.java)
                    // When dealResult returns null, nothing here runs: the list, pageCount and the
                    // refresh indicator are all left unchanged.
                    if (bean != null) {
                        val list = bean.data as MutableList<CitySiteData>
                        pageCount = bean.pages
                        swipeLayout.isRefreshing = false
                        // A page count of zero or less shows the load-more error and leaves the
                        // adapter's current items in place.
                        if (pageCount <= 0) {
                            swipeRecycler.loadMoreError(0, "暂无数据")
                        } else {
                            // On later pages the old items are inserted in front of the new batch.
                            // For example, 10 old plus 10 new become 20 in order, and setNewData
                            // then swaps in the merged list.
                            if (page != 1) {
                                val oldList = adapter.data
                                list.addAll(0, oldList)
                                swipeLayout.isEnabled = true
                            }
                            adapter.setNewData(list)
                            adapter.notifyDataSetChanged()
                            // The end of the list is not signalled here; mLoadMoreListener detects
                            // it by comparing page with pageCount.
                            swipeRecycler.loadMoreFinish(false, true)
                        }
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // A failed load-more asks for the same page next time.
                    if (page > 1) page--
                    dealError()
                }
            })
    }

    /**
     * Builds the same request as request(), plus countIndex "1" and the given condition. The
     * parameter hides the field of the same name.
     */
    fun queryChargingPile(condition: String) {
        val map = WeakHashMap<String, String>()
        map["longitude"] = "$longitude"
        map["latitude"] = "$latitude"
        map["countIndex"] = "1"
        map["page"] = "$page"
        map["limit"] = "10"
        map["condition"] = condition
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get(
            "https://server.example/guoDian/api/actions/chargeSite/queryNearby", map,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    val bean = dealResult(response, CitySiteBean::class.java)
                    if (bean != null) {
                        val list = bean.data as MutableList<CitySiteData>
                        pageCount = bean.pages
                        swipeLayout.isRefreshing = false
                        if (pageCount <= 0) {
                            swipeRecycler.loadMoreError(0, "暂无数据")
                        } else {
                            if (page != 1) {
                                val oldList = adapter.data
                                list.addAll(0, oldList)
                                swipeLayout.isEnabled = true
                            }
                            adapter.setNewData(list)
                            adapter.notifyDataSetChanged()
                            swipeRecycler.loadMoreFinish(false, true)
                        }
                        // The count text is set for every non-null result, including when
                        // pageCount is zero or less and the list is left unchanged.
                        tvSearch.text = "共有${bean.count}条搜索结果"
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // A failed load-more asks for the same page next time.
                    if (page > 1) page--
                    dealError()
                }
            })
    }

}
