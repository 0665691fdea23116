/*
 * Hosts four tab fragments in a ViewPager that a bottom navigation view switches, plus a floating
 * button that opens ScanActivity once camera permission is granted. The listener maps menu ids to
 * pager positions 0–3, and the scan item returns false so it never moves the pager. NumEventBean
 * events delivered through EventBus show or hide the bar and the button together. At the end of
 * init, the user is asked to enable notifications when PushUtil reports them disabled.
 */
package com.lornelio.zekj.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.MenuItem
import android.view.View
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.util.StatusBarUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.ScanActivity
import com.lornelio.zekj.adapter.VpAdapter
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.service.PushUtil
import com.lornelio.zekj.utils.RxPerUtils
import com.lornelio.zekj.utils.showMsg
import com.statusbar_alexleo.alexstatusbarutilslib.AlexStatusBarUtils
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment() {

    /**
     * Assigned in initFragment; reading it earlier throws.
     */
    lateinit var mAdapter: VpAdapter

    /**
     * List order fixes the pager positions used by the menu listener: 0 home, 1 collection, 2
     * record, 3 mine.
     */
    private val fragments = arrayListOf<Fragment>(
        HomeFragment(),
        CollectionFragment(),
        RecordFragment(),
        MineFragment()
    )

    override fun isDoubleExit(): Boolean {
        return true
    }

    override fun setLayout(): Int {
        return R.layout.fragment_main
    }

    /**
     * onEvent below only receives NumEventBean events while this returns true.
     */
    override fun isEventBus(): Boolean {
        return true
    }

    override fun initFragment() {
        super.initFragment()
        AlexStatusBarUtils.setStatusColor(activity, resources.getColor(R.color.main_blue))
        StatusBarUtil.setSystemStatus(activity as Activity, false)

        bnve.enableItemShiftingMode(false)
        bnve.enableShiftingMode(false)
        bnve.enableAnimation(false)
        // childFragmentManager is used because the pages are nested inside this fragment.
        mAdapter = VpAdapter(fragments, childFragmentManager)
        vp.adapter = mAdapter
        vp.offscreenPageLimit = fragments.size // every tab keeps its view
        bnve.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            // Starting at -1, which matches no position, makes the first selection always move the
            // pager; only this listener updates the value.
            var previousPosition = -1
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.home -> {
                        val position = 0
                        if (previousPosition != position) {
                            // Passing false jumps straight to the page with no scroll animation.
                            vp.setCurrentItem(position, false)
                            previousPosition = position
                        }
                        return true
                    }
                    R.id.collecton -> {
                        val position = 1
                        if (previousPosition != position) {
                            vp.setCurrentItem(position, false)
                            previousPosition = position
                        }
                        return true

                    }

                    // Returning false means the scan item is not shown as selected and the current
                    // page stays.
                    R.id.scan -> {
                        //扫码项不切换页面
                        return false
                    }
                    // Menu order and pager order differ here: record is page 2 even though scan
                    // sits between it and collection in the menu.
                    R.id.record -> {
                        val position = 2
                        if (previousPosition != position) {
                            vp.setCurrentItem(position, false)
                            previousPosition = position
                        }
                        return true
                    }
                    R.id.mine -> {
                        val position = 3
                        if (previousPosition != position) {
                            vp.setCurrentItem(position, false)
                            previousPosition = position
                        }
                        return true
                    }
                }
                //其他项回到首页
                val position = 0
                if (previousPosition != position) {
                    vp.setCurrentItem(position, false)
                    previousPosition = position
                }
                return true
            }

        })

        fab.setOnClickListener {
            // The lambda gets true only when camera permission is granted.
            RxPerUtils.requestPermission(this, Manifest.permission.CAMERA) {
                if (it) {
                    // activity!! throws if the fragment has been detached by the time the
                    // permission result arrives.
                    activity!!.startActivity(Intent(activity, ScanActivity::class.java))
                } else {
                    showMsg("拒绝权限导致部分功能无法使用")
                }
            }
        }

        // The check runs on every initFragment call, so the prompt returns each time while
        // notifications stay off.
        if (!PushUtil.isNotificationEnabled(context as Context)) {
            DialogUIUtils.showAlert(
                activity,
                "", "需要开启通知栏权限，否则无法显示通知栏信息", "",
                "", "否", "是", false, true, true,
                object : DialogUIListener() {
                    override fun onPositive() {
                        showMsg("无法显示通知栏信息")
                    }

                    // This button opens the system notification settings through PushUtil; the
                    // other one only shows a message.
                    override fun onNegative() {
                        PushUtil.openNoticeSetting(context as Context)
                    }
                }
            ).show()
        }

    }


    /**
     * Delivery on the main thread is required because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NumEventBean) {
        // Any num other than 1 or 2 is ignored and leaves both views unchanged.
        when (event.num) {
            1 -> bottomBar(true)
            2 -> bottomBar(false)
        }

    }

    fun bottomBar(flg: Boolean) {
        if (flg) {
            bnve.visibility = View.VISIBLE
            fab.visibility = View.VISIBLE
        } else {
            // GONE, unlike INVISIBLE, also frees the space the bar and button took in the layout.
            bnve.visibility = View.GONE
            fab.visibility = View.GONE
        }
    }


}
