/*
 * Shows the messages stored locally through GreenDaoUtil in a swipe list, in the reverse of the
 * order loadAll returns. Tapping a message writes it as JSON into the shared deleteJson and opens
 * its content page in WebFragment. The list reloads when a NumEventBean with num 7 arrives on the
 * main thread. A pull-to-refresh listener is attached, but the swipe layout is disabled at the end
 * of setup.
 */
package com.lornelio.zekj.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.InfoAdapter
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.utils.GreenDaoUtil
import com.lornelio.zekj.utils.deleteJson
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import kotlinx.android.synthetic.main.fragment_record.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//消息列表
class InfoFragment : BaseFragment() {

    override fun setLayout() = R.layout.fragment_record

    override fun isTopBar() = true

    override fun isEventBus() = true

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text = "信息"
        topbar.setBackgroundResource(R.color.main_blue)
    }


    lateinit var adapter: InfoAdapter

    override fun initFragment() {
        super.initFragment()

        // Cleared on every setup, so a message selected on an earlier visit is not carried over.
        deleteJson = ""

        val manager = LinearLayoutManager(context)
        swipeRecycler.layoutManager = manager
        swipeLayout.setOnRefreshListener(mRefreshListener)
        swipeRecycler.useDefaultLoadMore()
        adapter = InfoAdapter(R.layout.adapter_info)
        swipeRecycler.setSwipeItemClickListener(object : SwipeItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // The tapped message is serialized whole into deleteJson before the web page
                // opens.
                deleteJson = GsonUtil.beanToString(adapter.data[position])
                // The page address is the base path followed by the message's content field; the
                // message title becomes the page title.
                start(WebFragment.getInstance("http://server.example/app/${adapter.data[position].content}",adapter.data[position].title))
            }
        })
        swipeRecycler.adapter = adapter

        var data = GreenDaoUtil.loadAll()
        data.reverse()
        // With no stored messages, the load-more footer shows a "no data" error in place of list
        // items.
        if (data.size > 0) {
            adapter.setNewData(data)
        } else {
            swipeRecycler.loadMoreError(0, "暂无数据")
        }
        adapter.notifyDataSetChanged()

        // With the layout disabled, the swipe gesture cannot trigger mRefreshListener.
        swipeLayout.isEnabled = false
    }

    private val mRefreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Unlike initFragment and onEvent, this reload does not reverse the list.
        var data = GreenDaoUtil.loadAll()

        adapter.setNewData(data)
        adapter.notifyDataSetChanged()
        swipeLayout.isRefreshing = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NumEventBean) {
        // Only event number 7 reloads the list; every other number is ignored.
        when (event.num) {
            7 -> {var data = GreenDaoUtil.loadAll()
                data.reverse()
                adapter.setNewData(data)
                adapter.notifyDataSetChanged()}
            else -> {
            }
        }
    }
}
