/*
 * Lists the charging guns of one pile in a pull-to-refresh list, ten per request, with load-more
 * paging, and starts a charge for the gun the user picks. page, pageCount and list are shared by
 * request, the refresh listener and the load-more listener. Refresh resets page to 1 so the next
 * response replaces the rows, and load-more advances page so the rows are appended. A row click
 * packs the gun's fields into a Bundle and offers two routes: automatic charging, which first
 * checks the wallet balance in requestMoney, or fixed-amount charging, which opens its screen
 * directly. getInstance must set pileCode, since every request filters by it.
 */
package com.lornelio.zekj.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.ChargingAdapter
import com.lornelio.zekj.bean.ChargingBean
import com.lornelio.zekj.bean.ChargingData
import com.lornelio.zekj.bean.WelletBean
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.utils.XxyLoader
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import kotlinx.android.synthetic.main.fragment_record.*
import java.math.BigDecimal
import java.util.WeakHashMap

/**
 * 电枪选择
 */
class StunGunFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_record
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.setText("电枪选择")
        topbar
                .setBackgroundResource(R.color.main_blue)
    }

    lateinit var adapter: ChargingAdapter
    /**
     * Total page count from the last response. Load-more stops once page exceeds it, and zero or
     * less means no data.
     */
    private var pageCount = 0
    /**
     * 1-based page number sent with each request.
     */
    private var page = 1
    /**
     * Empty unless set by getInstance, and sent as deviceTerminalNumber.
     */
    private var pileCode=""
    private var list: MutableList<ChargingData> = ArrayList()
    companion object {
        fun getInstance(pileCode:String): StunGunFragment {
            return StunGunFragment().apply {
                this.pileCode=pileCode
            }

        }
    }
    override fun initFragment() {
        super.initFragment()
        val layoutManager=LinearLayoutManager(context);
        swipeRecycler.setLayoutManager(layoutManager);// 布局管理器。
        swipeLayout.setOnRefreshListener(mRefreshListener); // 刷新监听。
        swipeRecycler.useDefaultLoadMore();
        swipeRecycler.setLoadMoreListener(mLoadMoreListener);
        swipeRecycler.setSwipeItemClickListener(mItemClickListener)
        adapter = ChargingAdapter(R.layout.adapter_stun_gun)
        swipeRecycler.adapter = adapter
        request()
    }

    fun request(){
        val params = WeakHashMap<String, String>()
        params["page"] = "" + page
        params["limit"] = "10"
        params["deviceTerminalNumber"] = pileCode
        XxyLoader.showLoading(getContext())
        OkGoLoader.getInstance().get("https://charging.example/guoDian/api/actions/ChargeStungun/QueryByNumber", params, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                val bean = dealResult<ChargingBean>(response, ChargingBean::class.java)
                if (bean != null) {
                    // list is the adapter's data: emptied for a first page only, so later pages keep the rows shown
                    if (page == 1) list.clear()
                    // The response list replaces the field. pageCount stores the page count, not the
                    // row count.
                    list = bean.data as MutableList<ChargingData>
                    pageCount = bean.pages
                    swipeLayout.isRefreshing = false//结束刷新
                    // With zero or negative pages, the footer shows the no-data message and the
                    // adapter is not updated, so the rows it already holds stay on screen.
                    if (pageCount <= 0)
                    //没有数据
                        swipeRecycler.loadMoreError(0, "暂无数据")
                    else {
                        // For page 2 and later, the current adapter rows are put in front of the
                        // new rows. For example, 10 shown plus 10 received gives 20 in server
                        // order. Page 1 shows only the new rows.
                        if (page != 1) {
                            val oldList = adapter.data
                            list.addAll(0, oldList)
                            swipeLayout.isEnabled = true//开启刷新
                        }
                        adapter.setNewData(list)
                        adapter.notifyDataSetChanged()
                        //结束加载
                        swipeRecycler.loadMoreFinish(false, true)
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
     * Queries the user's balance with no parameters. It opens the charge status screen with the
     * selected gun's bundle only when the balance is above 5.
     */
    fun requestMoney(bundle: Bundle){
        val hashMap = WeakHashMap<String, String>()

        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://charging.example/guoDian/api/actions/queryUserBalance", hashMap, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                val walletBean = dealResult<WelletBean>(response, WelletBean::class.java)
                if (walletBean != null) {
                    var money = BigDecimal(format2(walletBean.data))

                    var balanceLimit = BigDecimal(5)

                    // compareTo ignores scale, so 5.00 counts as equal to 5 and is refused, while
                    // 5.01 goes on.
                    if (money.compareTo(balanceLimit) <= 0) {
                        showMsg("余额小于等于5元,不可启动充电")
                    } else {
                        start(ChargeStatusFragment.getInstance("0",bundle))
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
     * Setting page to 1 makes request clear and replace the rows.
     */
    private val mRefreshListener = SwipeRefreshLayout.OnRefreshListener { //刷新监听。
        page = 1
        request()
    }
    /**
     * Example: with pageCount 3 and page 3 shown, the next load-more sets page to 4, which exceeds
     * 3. The footer then shows no data, nothing is fetched, and page stays at 4 until a refresh.
     */
    private val mLoadMoreListener = SwipeMenuRecyclerView.LoadMoreListener {
        //分页加载
        page += 1
        // page is advanced before this check. Once it passes pageCount, no request is sent.
        if (page > pageCount)
        //没有数据
            swipeRecycler.loadMoreError(0, "暂无数据")
        else
            request()
    }
    private  val mItemClickListener:SwipeItemClickListener  = object : SwipeItemClickListener {
        override fun onItemClick(itemView: View?, position: Int) {
            // position indexes the adapter's current data, which holds all rows loaded so far.
            val bean = adapter.data[position]
val bundle = Bundle()
            // Each value is stored as a string through concatenation, so a null field becomes the
            // text "null".
            bundle.putString("id", "" + bean.id);
            bundle.putString("identifier", "" + bean.identifier);//电枪型号
            bundle.putString("deviceName", "" + bean.deviceName);//电桩名称
            bundle.putString("pileType", "" + bean.pileType)//设备类型
            bundle.putString("deviceTerminalNumber", "" + bean.deviceTerminalNumber)//电桩设备号
            bundle.putString("price", "" + bean.price);//计费模板
            bundle.putString("chargePileId", "" + bean.chargePileId);//电枪id
            // unitprice carries the same price value as the price key.
            bundle.putString("unitprice", "" + bean.price)//单价价格
            bundle.putString("siteName", "" + bean.siteName);//分店名称

            // The positive callback checks the balance before starting automatic charging. The
            // negative one opens the fixed-amount screen without a balance check.
            DialogUIUtils.showAlert(getActivity(), "选择充值方式", "", "", "", "自动充电", "定额充电", true, true, true, object : DialogUIListener() {
                /**
                 * 积极。
                 */
                override fun onPositive() {//启动充电
                    requestMoney(bundle)
                }

                /**
                 * 消极。
                 */
                override fun onNegative() {
                    start(ChargeAmountFragment.getInstance(bundle))

                }
            }).show()

        }
    }
}
