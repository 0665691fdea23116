/*
 * Shows the user's saved charging sites as a paged list and lets them select and remove entries.
 * loadData fetches one page of ten rows with the current longitude and latitude, and either
 * replaces the adapter's rows or appends to them. switchDelete toggles an edit mode that shows the
 * bottom bar with select-all and remove controls. Removal runs through removeSelect and delete,
 * which send the selected site ids to the server and drop those rows locally. An EventBus event
 * with num 6 restarts the list from page 1.
 */
package com.lornelio.zekj.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.CollectionAdapter
import com.lornelio.zekj.bean.CollectBean
import com.lornelio.zekj.bean.CollectionData
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.latitude
import com.lornelio.zekj.utils.longitude
import com.lornelio.zekj.utils.showMsg
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import java.util.WeakHashMap
import kotlinx.android.synthetic.main.fragment_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionFragment : BaseFragment() {
    override fun setLayout(): Int = R.layout.fragment_collection

    override fun isTopBar(): Boolean = true
    override fun isEventBus(): Boolean = true

    /**
     * Kept from initTopBar so switchDelete can relabel the right button; switchDelete dereferences
     * it with !!, so the top bar must be set up before edit mode is toggled.
     */
    private var topbar: TopBarView? = null
    /**
     * Mirrors adapter.flg; each call to switchDelete flips both together.
     */
    private var isEdit = false

    /**
     * Reassigned from adapter.data in several handlers and from each fetched page, so it usually
     * refers to the adapter's current rows rather than a separate copy.
     */
    private var list = mutableListOf<CollectionData>()
    lateinit var adapter: CollectionAdapter
    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        this.topbar = topbar
        topbar.backView.visibility = View.GONE
        topbar.titleView.text = "收藏"
        topbar.rightView.text = "编辑"
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.setClickListener(object : TopBarView.onTitleBarClickListener() {
            override fun onBackClick() {
                pop()
            }

            override fun onRightClick() {
                // Edit mode only opens when the list field holds rows; otherwise a toast is shown
                // and nothing toggles.
                if (list.size > 0) {
                    switchDelete()
                } else {
                    showMsg("无数据删除")
                }

            }
        })
    }


    /**
     * Set from the server's pages value after each successful load; the load-more listener
     * compares page against it.
     */
    private var pageCount = 0
    /**
     * One-based page number sent as the page query parameter; reset to 1 by pull-to-refresh and by
     * the num 6 event.
     */
    private var page = 1
    override fun initFragment() {
        super.initFragment()
        llBottom.visibility = View.GONE
        val manager = LinearLayoutManager(context)
        swipeRecycler.layoutManager = manager
        swipeLayout.setOnRefreshListener(mRefreshListener)//刷新相关
        swipeRecycler.useDefaultLoadMore()
        swipeRecycler.setLoadMoreListener(mLoadMoreListener)
        swipeRecycler.setSwipeItemClickListener(mItemClickListener)
        adapter = CollectionAdapter(R.layout.adapter_collection)
        swipeRecycler.adapter = adapter
        // The adapter reports a group selection state through this callback, and the select-all
        // box is set to match it.
        adapter.setCallBack(object : CollectionAdapter.SelectCallback {
            override fun selectGroup(flg: Boolean) {
                allSelect.isChecked = flg
            }
        })
        allSelect.setOnClickListener(this)
        btnRemove.setOnClickListener(this)
        loadData()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            allSelect -> {
                selectAll(allSelect.isChecked)
            }
            btnRemove -> {
                // Taken from the adapter so the check sees the selection flags the rows currently
                // hold.
                list = adapter.data
                var flg = false
                for (data in list) {
                    if (data.isSelect) {
                        flg = true
                        break
                    }
                }
                // With no row flagged, the dialog is skipped and only a prompt is shown.
                if (!flg) {
                    showMsg("请选择删除的收藏")
                    return
                }
                val dialog = DialogUIUtils.showAlert(activity, "标题", "移除操作", "", "", "否", "是", false, true, true, object : DialogUIListener() {
                    override fun onPositive() {

                    }

                    // Removal is started from the onNegative callback; onPositive does nothing.
                    override fun onNegative() {
                        removeSelect()
                    }
                })
                dialog.show()
            }
        }
    }


    /**
     * 全选与反选
     */
    private fun selectAll(flg: Boolean) {
        // Every row gets the same flag, so checking the box selects all rows and unchecking clears
        // all; notifyDataSetChanged redraws the check marks.
        list = adapter.data
        for (data in list) {
            data.isSelect = flg
        }
        adapter.notifyDataSetChanged()
    }

    //移除选中的收藏
    private fun removeSelect() {
        // Collects the flagged rows; delete later removes these same objects from list, so they
        // are kept as references.
        val delList = arrayListOf<CollectionData>()
        list = adapter.data
        for (data in list) {
            if (data.isSelect) {
                delList.add(data)
            }
        }
        delete(delList)

    }

    /**
     * Pull-to-refresh starts again from page 1, which makes loadData replace the rows instead of
     * appending.
     */
    private val mRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        page = 1
        loadData()
    }

    private val mLoadMoreListener = SwipeMenuRecyclerView.LoadMoreListener {
        // The page is bumped before the check, and pageCount holds the page count, not the row count.
        // With pages = 3, the fourth load-more makes page 4 and only shows the end message; a
        // refresh resets it to 1.
        page++
        if (page > pageCount) {
            swipeRecycler.loadMoreError(0, "无更多数据");
        } else {
            loadData()
        }
    }
    /**
     * Opens the detail screen for the tapped row, passing its chargeSiteId as a string.
     */
    private val mItemClickListener = SwipeItemClickListener { itemView, position ->
        val entity = adapter.data[position]
        val id = entity.chargeSiteId
        val fragment = PowerDetailFragment.getInstance("" + id)
        startBrotherFragment(fragment)
    }

    /**
     * 收藏列表
     */
    fun loadData() {
        // The query sends position, page and a fixed page size of 10 rows.
        val map = WeakHashMap<String, String>()
        map.put("longitude", "" + longitude)
        map.put("latitude", "" + latitude)
        map["page"] = "" + page
        map["limit"] = "10"
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://charging.example/app/api/actions/favorite/selectAll", map, object : StringCallback() {
            override fun onSuccess(res: Response<String>) {
                Logger.d(res.body())
                val bean = dealResult<CollectBean>(res, CollectBean::class.java)
                if (bean != null) {
                    // list is the adapter's data: emptied for a first page only, so later pages keep the rows shown
                    if (page == 1) list.clear()
                    // Takes the new page's rows as the working list, cast to a mutable list.
                    list = bean.data as MutableList<CollectionData>
                    pageCount = bean.pages
                    swipeLayout.isRefreshing = false
                    //没有数据信息处理
                    if (pageCount <= 0) {
                        swipeRecycler.loadMoreError(0, "暂无数据");
                        adapter.notifyDataSetChanged()
                        return
                    }
                    //刷新数据,添加原先的数据
                    if (page != 1) {
                        val beforeList = adapter.data
                        list.addAll(0, beforeList)
                        swipeLayout.isEnabled = true
                    }
                    adapter.setNewData(list)
                    adapter.notifyDataSetChanged()
                    // Ends the load-more state so the footer can request the next page.
                    swipeRecycler.loadMoreFinish(false, true);
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

    /**
     * 删除列表
     */
    fun delete(delList: ArrayList<CollectionData>) {
        //拼接id
        var idStr = ""
        // Each id is added with a leading comma; ids 5 and 9 give ",5,9".
        for (i in 0 until delList.size) {
            idStr += "," + delList[i].chargeSiteId
        }
        // An empty selection leaves the string empty, so no request is sent.
        if (TextUtils.isEmpty(idStr)) {
            return
        }
        // Drops the leading comma, so ",5,9" becomes "5,9" for the id parameter.
        idStr = idStr.substring(1)
        val map = WeakHashMap<String, String>()
        map.put("id", idStr)
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://charging.example/app/api/actions/favorite/delete", map, object : StringCallback() {
            override fun onSuccess(res: Response<String>) {
                Logger.d(res.body())
                // The response is parsed as an empty bean; only a non-null result counts as
                // success here.
                val bean = dealResult<EmptyBean>(res, EmptyBean::class.java, 4)
                if (bean != null) {
                    Logger.d("====111====" + list.size)
                    // Removes by equality the same row objects collected in removeSelect, then
                    // clears the select-all box.
                    list.removeAll(delList)
                    Logger.d("====222====" + list.size)
                    allSelect.isChecked = false
                    adapter.setNewData(list)
                    // Delete is reached from the edit-mode bottom bar, so this toggle takes the
                    // screen back out of edit mode.
                    switchDelete()
                    // When nothing is left, the footer shows the empty message.
                    if (list.size == 0) {
                        swipeRecycler.loadMoreError(0, "暂无数据");
                        adapter.notifyDataSetChanged()
                    }

                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }

    /**
     * 切换删除
     */
    fun switchDelete() {
        isEdit = !isEdit
        adapter.flg = isEdit
        adapter.notifyDataSetChanged()
        if (isEdit) {
            topbar!!.rightView.text = "取消"
            llBottom.visibility = View.VISIBLE
            viewLine.visibility = View.VISIBLE
            // Other subscribers are told edit mode began with num 2, and with num 1 when it ended.
            EventBus.getDefault().post(NumEventBean(2))
        } else {
            topbar!!.rightView.text = "编辑"
            llBottom.visibility = View.GONE
            viewLine.visibility = View.GONE
            EventBus.getDefault().post(NumEventBean(1))
        }

    }


    /**
     * Runs on the main thread because it touches the list views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NumEventBean) {
        when (event.num) {
            // Only num 6 is handled: load-more is finished and the list reloads from page 1; other
            // values are ignored.
            6 -> {
                swipeRecycler.loadMoreFinish(false, true)
                page = 1
                loadData()
            }
        }
    }

}
