package com.lornelio.zekj

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.utils.loginData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Puts the device at a place in a city, as the location stand-in reads them. */
fun AppTest.locate(lat: Double, lng: Double, city: String) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val loc = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(loc)
    shadowOf(LocationClient.getGeocoder(app)).setFromLocation(listOf(Address(Locale.CHINA).apply { locality = city; latitude = lat; longitude = lng }))
}

/** Signed in, located in Shenzhen, on the main screen. */
fun AppTest.home(): MainActivity {
    signIn()
    locate(22.54, 113.93, "深圳市")
    return launch<MainActivity>().get()
}

fun View.find(text: String): View? {
    if (this is TextView && isShown && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(text)?.let { return it }
    return null
}

fun View.tap(text: String) = assertTrue("no $text", find(text)?.performClick() == true)
fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
fun <V : View> Activity.v(id: Int): V = findViewById(id)

/** The view of the newest page on the activity's fragment stack. */
fun Activity.page(): View = (this as MainActivity).supportFragmentManager.fragments.filterIsInstance<BaseFragment>().last().view!!
fun AppTest.awaitPage(main: Activity, vararg texts: String): View {
    assertTrue(texts.joinToString(), waitFor { texts.all { main.page().find(it) != null } })
    return main.page()
}
fun Activity.map(): BaiduMap = v<TextureMapView>(R.id.bmapView).map

/** The newest dialog showing [text]. */
fun AppTest.dialog(text: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window!!.decorView.find(text) != null }
fun AppTest.awaitDialog(text: String): Dialog = dialog(text) ?: run { waitFor { dialog(text) != null }; dialog(text)!! }

/** The user answers the system's permission screen that [a] opened for [permission]. */
fun AppTest.answerPermission(a: Activity, permission: String, grant: Boolean) {
    val ask = shadowOf(app).nextStartedActivity
    val names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    assertEquals(permission, names.single())
    if (grant) shadowOf(app).grantPermissions(permission)
    val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    shadowOf(a).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
}

/** Presses an alert's button (its click arrives through the main looper). */
fun AppTest.press(d: Dialog, which: Int) { (d as AlertDialog).getButton(which).performClick(); idleFor(10) }

/** Runs the looper until no request's loading dialog shows. */
fun AppTest.settle() = assertTrue(waitFor { ShadowDialog.getShownDialogs().none { it.isShowing && it is AppCompatDialog } })

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun RecyclerView.row(i: Int): View = idle().let { findViewHolderForAdapterPosition(i)!!.itemView }

class MainScreenTest : AppTest() {

    /** J5: tabs switch pages (scan does not), scan asks for the camera, edit mode hides the bar, back twice exits. */
    @Test
    fun bottomBarScanEditModeAndDoubleBack() {
        signIn()
        post("favorite/add", "chargeSiteId" to "1")
        val main = launch<MainActivity>().get()
        val vp = main.v<ViewPager>(R.id.vp)
        for ((id, page) in listOf(R.id.collecton to 1, R.id.mine to 3, R.id.record to 2, R.id.scan to 2, R.id.home to 0)) {
            main.tap(id)
            settle()
            assertEquals(page, vp.currentItem)
        }
        main.tap(R.id.fab)
        answerPermission(main, Manifest.permission.CAMERA, false)
        assertEquals("拒绝权限导致部分功能无法使用", toast())
        main.tap(R.id.fab)
        answerPermission(main, Manifest.permission.CAMERA, true)
        next(ScanActivity::class.java)

        main.tap(R.id.collecton)
        assertTrue(waitFor { main.window.decorView.find("科技园充电站") != null })
        main.window.decorView.tap("编辑")
        assertEquals(View.GONE, main.v<View>(R.id.bnve).visibility)
        assertEquals(View.GONE, main.v<View>(R.id.fab).visibility)
        main.window.decorView.tap("取消")
        assertEquals(View.VISIBLE, main.v<View>(R.id.bnve).visibility)
        assertEquals(View.VISIBLE, main.v<View>(R.id.fab).visibility)

        main.onBackPressed()
        assertEquals("再按一次退出", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** J6: version dialog (offered, then forced), the city's stations as markers, a marker's dialog -> navigation choice and detail, re-locate. */
    @Test
    fun mapOfStations() {
        server.latestVersion = "2.0"
        val main = home()
        val update = awaitDialog("新版已上架，是否更新") as AlertDialog
        press(update, AlertDialog.BUTTON_NEGATIVE)
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://127.0.0.1:${server.port()}/app/download/zekj-2.0.apk", view.dataString)

        val map = main.map()
        assertTrue(waitFor { map.overlays.size == 5 })
        assertEquals("深圳", main.v<TextView>(R.id.tvCity).text)
        map.performMarkerClick(map.overlays.first { (it as Marker).extraInfo.getInt("postion") == 2 } as Marker)
        val marker = awaitDialog("福田会展中心充电站")
        assertTrue(listOf("快充4", "空闲4", "慢充0", "1.35元/度", "8.00元/时", "07:00-23:00").all { marker.window!!.decorView.find(it) != null })
        marker.findViewById<View>(R.id.ivDaohan).performClick()
        val sheet = awaitDialog("高德") as AlertDialog
        shadowOf(sheet).clickOnItem(0)
        idleFor(10)
        assertEquals("您尚未安装百度地图", toast())
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(app).nextStartedActivity.dataString)
        marker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertFalse(marker.isShowing)
        awaitPage(main, "电站详情", "福田会展中心充电站")
        main.onBackPressed()

        locate(23.13, 113.32, "广州市")
        main.tap(R.id.ivLoacation)
        assertTrue(waitFor { map.overlays.size == 4 })
        assertEquals("广州", main.v<TextView>(R.id.tvCity).text)

        server.minimumVersion = "2.0"
        val forced = launch<MainActivity>().get()
        press(awaitDialog("新版已上架"), AlertDialog.BUTTON_POSITIVE)
        assertTrue(forced.isFinishing)
    }

    /** A fix without a city is passed over until re-locating finds one; a main screen destroyed without its login data keeps the saved login. */
    @Test
    fun fixWithoutCityAndLostLoginData() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 113.93; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        val c = launch<MainActivity>()
        idleFor(2000)
        assertEquals(0, c.get().map().overlays.size)
        locate(22.54, 113.93, "深圳市")
        c.get().tap(R.id.ivLoacation)
        assertTrue(waitFor { c.get().map().overlays.size == 5 })
        val saved = SPUtil["LOGIN", ""]
        loginData = null
        c.pause().stop().destroy()
        assertEquals(saved, SPUtil["LOGIN", ""])
    }

    /** J9: the city page shows located and hot cities and searches; a pick closes it and loads that city's stations. */
    @Test
    fun switchCity() {
        val main = home()
        assertTrue(waitFor { main.map().overlays.size == 5 })
        main.tap(R.id.tvCity)
        idleFor(100)
        val page = main.page()
        assertTrue(listOf("切换城市", "深圳", "北京", "上海", "成都").all { page.find(it) != null })
        val bar = page.findViewById<View>(R.id.mIndexBar)
        val rv = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, bar.paddingTop + (bar.height - bar.paddingTop - bar.paddingBottom) * 20.5f / 29, 0))
        idle()
        assertTrue(rv.row((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()).find("三亚") != null)
        page.findViewById<TextView>(R.id.edtCurr).text = "不存在"
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.mEmptyView).visibility)
        page.findViewById<TextView>(R.id.edtCurr).text = "京"
        idleFor(100)
        assertEquals(View.GONE, page.findViewById<View>(R.id.mEmptyView).visibility)
        rv.row(0).find("北京")!!.performClick()
        assertTrue(waitFor { main.map().overlays.size == 3 })
        assertEquals("北京", main.v<TextView>(R.id.tvCity).text)
        assertTrue(main.page().find("切换城市") == null)
    }
}
