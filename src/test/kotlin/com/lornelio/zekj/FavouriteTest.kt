/*
 * Tests the favourites page, a CollectionFragment inside MainFragment reached through the
 * collecton tab, with favourites added on the backend before MainActivity starts. It covers edit
 * mode, removing one or all selected rows after an alert confirms, opening a station's detail from
 * a row, collecting from that detail, and paging with 10 rows per load.
 */
package com.lornelio.zekj

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import com.lornelio.zekj.fragment.CollectionFragment
import com.lornelio.zekj.fragment.MainFragment
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FavouriteTest : AppTest() {

    private fun favourites(main: MainActivity): View {
        main.tap(R.id.collecton)
        settle()
        // single() fails unless exactly one MainFragment and one CollectionFragment are present.
        return main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<CollectionFragment>().single().view!!
    }

    private fun signInWith(vararg ids: Int): MainActivity {
        signIn()
        for (id in ids) post("favorite/add", "chargeSiteId" to "$id")
        locate(22.54, 113.93, "深圳市")
        return launch<MainActivity>().get().also { settle() }
    }

    private fun remove(page: View) {
        page.tap("删除")
        // In this dialog the negative button confirms the removal.
        press(awaitDialog("移除操作"), AlertDialog.BUTTON_NEGATIVE)
        settle()
    }

    /** J11: newest first; edit mode; remove one, then all after confirming; a row opens the detail; a collect there reloads the list. */
    @Test
    fun favourites() {
        val main = signInWith(1, 2, 3)
        val page = favourites(main)
        val rv = page.findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler)
        // Added as 1, 2, 3 and listed newest first, so station 3 comes first.
        assertEquals(listOf("罗湖东门充电站", "福田会展中心充电站", "科技园充电站"), rv.names())
        page.tap("编辑")
        assertEquals(View.VISIBLE, rv.row(0).findViewById<View>(R.id.select).visibility)
        page.tap("删除")
        // Deleting with no row selected gives a toast and removes nothing.
        assertEquals("请选择删除的收藏", toast())
        rv.row(0).findViewById<View>(R.id.select).performClick()
        remove(page)
        assertEquals(listOf("福田会展中心充电站", "科技园充电站"), rv.names())
        assertTrue(page.find("编辑") != null)
        // After the removal the page is out of edit mode and the bottom navigation shows again.
        assertEquals(View.VISIBLE, main.v<View>(R.id.bnve).visibility)

        page.tap("编辑")
        val all = page.findViewById<CheckBox>(R.id.allSelect)
        all.performClick()
        idleFor(10)
        assertTrue((0..1).all { rv.row(it).findViewById<CheckBox>(R.id.select).isChecked })
        rv.row(1).findViewById<View>(R.id.select).performClick()
        // Unticking one row clears select-all, and ticking it again sets select-all back.
        assertEquals(false, all.isChecked)
        rv.row(1).findViewById<View>(R.id.select).performClick()
        assertEquals(true, all.isChecked)
        remove(page)
        assertEquals(0, rv.count())
        assertTrue(page.find("暂无数据") != null)
        // The backend's list is empty too.
        assertTrue(post("favorite/selectAll").contains("\"count\":0"))

        main.tap(R.id.home)
        main.tap(R.id.ivList)
        settle()
        awaitPage(main, "科技园充电站").findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler).row(0).performClick()
        awaitPage(main, "电站详情", "科技园充电站").findViewById<View>(R.id.cbox3).performClick()
        awaitToast("收藏成功")
        settle()
        main.onBackPressed(); main.onBackPressed()
        main.tap(R.id.collecton)
        // The same list is reloaded after the collect on the detail page, so rv now shows the new
        // station.
        assertEquals(listOf("科技园充电站"), rv.names())
        rv.row(0).performClick()
        awaitPage(main, "电站详情", "科技园充电站")
    }

    /** Paging ends: none gives the empty note and no edit mode; 12 load as 10 + 2, then the end note. */
    @Test
    fun pagingEnds() {
        val main = signInWith()
        val page = favourites(main)
        assertTrue(page.find("暂无数据") != null)
        page.tap("编辑")
        assertEquals("无数据删除", toast())
        for (id in 1..12) post("favorite/add", "chargeSiteId" to "$id")
        pullToRefresh(page.findViewById(R.id.swipeLayout))
        settle()
        val rv = page.findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler)
        // Of the 12 favourites only the first 10 load at first.
        assertEquals(10, rv.count())
        scrollToEnd(rv)
        assertTrue(waitFor { rv.count() == 12 })
        scrollToEnd(rv)
        assertTrue(waitFor { page.find("无更多数据") != null })
        assertEquals(12, rv.count())
    }
}
