/*
 * Shows the user's charging records page by page, under a top bar without a back button.
 * initFragment sets up refresh, load-more and item clicks, then requests page one. request fetches
 * ten records per page; the first page replaces the list, and later pages are appended after the
 * rows already shown. page and pageCount are shared between the listeners and the callback.
 * Tapping a record opens RecordDetailFragment for that record's trade number.
 */
package com.lornelio.zekj.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.RecordAdapter
import com.lornelio.zekj.bean.RecordBean
import com.lornelio.zekj.bean.RecordData
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import kotlinx.android.synthetic.main.fragment_record.*
import java.util.WeakHashMap

class RecordFragment: BaseFragment() {

    /**
     * Server-reported page total; it stays 0 until a response arrives, which makes any load-more
     * before then stop at the end message.
     */
    private var pageCount = 0
    private var page = 1
    lateinit var adapter:RecordAdapter

    override fun setLayout(): Int {
        return R.layout.fragment_record
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.visibility = View.GONE
        topbar.titleView.text = "充电记录"
        topbar.setBackgroundResource(R.color.main_blue)
    }

    override fun initFragment() {
        super.initFragment()
        val layoutManager = LinearLayoutManager(context)
        swipeRecycler.layoutManager = layoutManager
        swipeLayout.setOnRefreshListener(mRefreshListener) // 刷新监听
        swipeRecycler.useDefaultLoadMore() // 使用默认的加载更多的View
        swipeRecycler.setLoadMoreListener(mLoadMoreListener) // 加载更多的监听
        swipeRecycler.setSwipeItemClickListener(mItemClickListener) // Item点击监听。
        adapter = RecordAdapter(R.layout.adapter_record)
        // The adapter is set before the first request because the callback works on its data.
        swipeRecycler.adapter = adapter
        request()
    }

    /**
     * 刷新。
     */
    private val mRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // A refresh restarts from page one, so the result replaces the accumulated rows.
        page = 1
        request()
    }

    /**
     * 加载更多。
     */
    private val mLoadMoreListener = SwipeMenuRecyclerView.LoadMoreListener {
            // With pageCount 2 and page 2 shown, the increment gives 3, which exceeds 2, so the
            // footer shows the message and nothing is fetched.
            page+=1
            if (page>pageCount)
                swipeRecycler.loadMoreError(0, "暂无数据")
            else
                request()

    }

    /**
     * RecyclerView的Item的Click事件。
     */
    private val mItemClickListener = object:SwipeItemClickListener {
        override fun onItemClick(itemView: View?, position: Int) {
            // The detail screen is keyed by outTradeNo, not by a row id as in the recharge list.
            val id = adapter.data[position].outTradeNo
            startBrotherFragment(RecordDetailFragment.getInstance("$id"))
        }

    }

    fun request() {
        var param = WeakHashMap<String, String>()
        param["page"] = "$page"
        param["limit"] = "10"
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://api.example/guoDian/api/actions/chargerecord/selectAll", param, object:StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                val data = dealResult(response, RecordBean::class.java)
                if (data != null) {
                    val list = data.data as MutableList<RecordData>
                    pageCount = data.pages

                    swipeLayout.isRefreshing = false

                    // Unlike the recharge list, the empty case here only sets the footer message
                    // and leaves the adapter's rows unchanged.
                    if (pageCount <= 0) {
                        swipeRecycler.loadMoreError(0, "暂无数据")
                    } else {
                        if (page != 1) {
                            // Older rows are put in front, so page 3 with twenty shown rows and
                            // ten new ones displays thirty.
                            list.addAll(0, adapter.data)
                            swipeLayout.isEnabled = true
                        }
                        adapter.setNewData(list)
                        adapter.notifyDataSetChanged()

                        swipeRecycler.loadMoreFinish(false, true)
                    }
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // The refresh indicator is cleared on failure as well, so a failed pull-to-refresh
                // does not keep spinning.
                swipeLayout.isRefreshing = false
                dealError()
            }
        })
    }
}
