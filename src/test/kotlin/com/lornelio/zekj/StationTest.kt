package com.lornelio.zekj

import android.app.AlertDialog
import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.lornelio.zekj.adapter.PowerAdapter
import com.lornelio.zekj.fragment.PowerDetailFragment
import com.lornelio.zekj.utils.emptyType
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun SwipeMenuRecyclerView.count() = originAdapter.itemCount

/** The names in the rows laid out, top first. */
fun RecyclerView.names(): List<String> {
    idle()
    return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }
}

/** The user flings to the end of the list (which asks for the next page when there is one). */
fun AppTest.scrollToEnd(rv: RecyclerView) { rv.smoothScrollToPosition(rv.adapter!!.itemCount - 1); idleFor(3000) }

/** The user scrolls to the top and pulls the list down; the spinner's animation then ends (Robolectric runs it without that call). */
fun AppTest.pullToRefresh(layout: SwipeRefreshLayout) {
    layout.findViewById<RecyclerView>(R.id.swipeRecycler).scrollToPosition(0)
    idleFor(100)
    val t = SystemClock.uptimeMillis()
    fun ev(action: Int, y: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100f, y, 0))
    ev(MotionEvent.ACTION_DOWN, 50f)
    for (i in 1..12) ev(MotionEvent.ACTION_MOVE, 50f + i * 60)
    ev(MotionEvent.ACTION_UP, 770f)
    assertTrue(layout.isRefreshing)
    val spinner = (0 until layout.childCount).map { layout.getChildAt(it) }.single { it.javaClass.simpleName == "CircleImageView" }
    View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
}

/** The search popup of the home search box. */
fun AppTest.openSearch(main: MainActivity): View {
    main.v<View>(R.id.edtInput).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20f, 20f, 0))
    idleFor(100)
    return shadowOf(app).latestPopupWindow.contentView
}

fun AppTest.search(main: MainActivity, text: String) {
    val pop = openSearch(main)
    pop.findViewById<TextView>(R.id.edtSearch).text = text
    pop.tap("搜索")
    settle()
}

class StationTest : AppTest() {

    /** J7: a search opens the matching stations with their count and is kept in history; a history row fills the box; clear empties it. */
    @Test
    fun searchWithHistory() {
        val main = home()
        settle()
        openSearch(main).tap("搜索")
        assertEquals("请输入内容", toast())
        search(main, "福田")
        val page = awaitPage(main, "共有1条搜索结果")
        assertEquals(listOf("福田会展中心充电站"), page.findViewById<RecyclerView>(R.id.swipeRecycler).names())
        main.onBackPressed()
        val pop = openSearch(main)
        pop.find("福田")!!.performClick()
        assertEquals("福田", pop.findViewById<TextView>(R.id.edtSearch).text.toString())
        pop.tap("清除历史")
        assertEquals("清除历史", toast())
        idleFor(100)
        assertEquals(null, pop.findViewById<View>(R.id.swipe_target).find("福田"))
        assertEquals(null, openSearch(main).findViewById<View>(R.id.swipe_target).find("福田"))

        search(main, "充电站")
        val rv = awaitPage(main, "共有12条搜索结果").findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler)
        assertTrue(waitFor { rv.count() == 10 })
        scrollToEnd(rv)
        assertTrue(waitFor { rv.count() == 12 })
        assertEquals(12, (rv.originAdapter as PowerAdapter).data.map { it.id }.toSet().size)
    }

    /** J8: nearby stations 10 a page, nearest first; load more to the last page, then the end; refresh; a row opens the detail. */
    @Test
    fun nearbyPagingRefreshAndDetail() {
        val main = home()
        settle()
        main.tap(R.id.ivList)
        settle()
        val page = awaitPage(main, "附近电站")
        val rv = page.findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler)
        assertTrue(waitFor { rv.count() == 10 })
        assertEquals("科技园充电站", rv.names()[0])
        scrollToEnd(rv)
        assertTrue(waitFor { rv.count() == 12 })
        scrollToEnd(rv)
        assertTrue(waitFor { page.find("暂无数据") != null })
        assertEquals(12, rv.count())
        pullToRefresh(page.findViewById(R.id.swipeLayout))
        assertTrue(waitFor { rv.count() == 10 })
        rv.row(0).performClick()
        awaitPage(main, "电站详情", "科技园充电站")
    }

    /** J10: the detail's fields; uncollect / collect reach the server; share to WeChat and QQ空间; navigation choice; error report. */
    @Test
    fun stationDetail() {
        signIn()
        post("favorite/add", "chargeSiteId" to "1")
        locate(22.54, 113.93, "深圳市")
        val main = launch<MainActivity>().get()
        settle()
        main.tap(R.id.ivList)
        settle()
        awaitPage(main, "科技园充电站").findViewById<RecyclerView>(R.id.swipeRecycler).row(0).performClick()
        val page = awaitPage(main, "电站详情", "科技园充电站")
        for (t in listOf("科技园充电站", "科技中二路18号", "0.41km", "00:00-24:00", "快充2", "空闲2", "慢充1", "空闲1", "1.20元/度", "24个", "5.00元/时", "园区地面停车场，24小时开放"))
            assertTrue(t, page.find(t) != null)
        val collect = page.findViewById<CheckBox>(R.id.cbox3)
        assertTrue(collect.isChecked)
        collect.performClick()
        awaitToast("已取消收藏")
        assertTrue(post("favorite/selectAll").contains("\"count\":0"))
        collect.performClick()
        awaitToast("收藏成功")
        assertTrue(post("favorite/selectAll").contains("\"count\":1"))

        page.findViewById<View>(R.id.cbox2).performClick()
        val share = awaitDialog("朋友圈")
        assertTrue(listOf("QQ", "微信").all { share.window!!.decorView.find(it) != null })
        share.findViewById<View>(R.id.llWechat).performClick()
        awaitToast("分享完成")
        ShadowToast.reset()
        share.findViewById<View>(R.id.llQZone).performClick()
        awaitToast("分享完成")
        share.dismiss()

        page.findViewById<View>(R.id.cbox1).performClick()
        shadowOf(awaitDialog("百度") as AlertDialog).clickOnItem(1)
        idleFor(10)
        assertEquals("您尚未安装高德地图", toast())

        page.findViewById<View>(R.id.cbox4).performClick()
        awaitPage(main, "报错")
    }

    /** Ends and error paths: a search without matches; history newest first, no repeats, 10 at most; an unknown station's detail closes. */
    @Test
    fun searchEndsHistoryAndUnknownStation() {
        val main = home()
        settle()
        search(main, "没有这个站")
        awaitPage(main, "共有0条搜索结果", "暂无数据")
        main.onBackPressed()
        for (i in 1..11) { search(main, "站$i"); main.onBackPressed() }
        search(main, "站5"); main.onBackPressed()
        val history = openSearch(main).findViewById<RecyclerView>(R.id.swipe_target)
        assertEquals((11 downTo 2).map { "站$it" }, (0 until history.childCount).map { (history.getChildAt(it) as TextView).text.toString() })

        main.start(PowerDetailFragment.getInstance("99"))
        settle()
        assertTrue(main.page().find("电站详情") != null)
        main.page().findViewById<View>(R.id.cbox1).performClick()
        idleFor(2100)
        assertFalse(main.page().find("电站详情") != null)
    }

    @Test
    fun recreatedDetailKeepsItsStation() {
        signIn()
        emptyType = "1"
        val c = launch<EmptyActivity>()
        c.get().start(PowerDetailFragment.getInstance("2"))
        c.recreate()
        assertTrue(waitFor { c.get().supportFragmentManager.fragments.filterIsInstance<PowerDetailFragment>().single().view?.find("福田会展中心充电站") != null })
    }
}
