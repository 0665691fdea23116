/*
 * Runs push messages end to end under Robolectric. A started GTPushIntentService given a JSON
 * payload stores the message through GreenDaoUtil and posts a notification. Sending that
 * notification's content intent opens the message list; tapping a row then opens a web page that
 * can delete the message. The top-level helpers find the newest fragment that is not being
 * removed, take a fragment's top bar, and click a button of the latest AlertDialog.
 */
package com.lornelio.zekj

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.webkit.WebView
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.zekj.fragment.InfoFragment
import com.lornelio.zekj.fragment.WebFragment
import com.lornelio.zekj.service.GTPushIntentService
import com.lornelio.zekj.utils.GreenDaoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The newest fragment of an activity's stack, the bar of a fragment with a top bar, a dialog's button. */
fun topFragment(a: FragmentActivity): Fragment = a.supportFragmentManager.fragments.last { !it.isRemoving }
/**
 * Casts the fragment's root view to ViewGroup and takes child 0 as the TopBarView, so any other
 * layout fails with a ClassCastException.
 */
fun topBar(f: Fragment) = (f.view as ViewGroup).getChildAt(0) as TopBarView
fun clickAlert(which: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    // Idling the main looper runs the work the click posted before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle()
}

/** J17 push messages, J18 the message list, and the message store they rest on. */
class PushTest : AppTest() {
    /**
     * Sends the JSON as bytes in the "payload" extra, and startCommand hands it to the service.
     * For title "一", the introduction is "一 简介" and the content is "一.html".
     */
    private fun push(title: String) = Robolectric.buildService(GTPushIntentService::class.java, Intent(app, GTPushIntentService::class.java)
        .putExtra("payload", """{"title":"$title","introduction":"$title 简介","content":"$title.html"}""".toByteArray())).create().startCommand(0, 1)

    /**
     * Fakes a process list holding only this package at the given importance. That importance
     * decides how a tapped notification opens the messages.
     */
    private fun processes(importance: Int) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setProcesses(listOf(RunningAppProcessInfo(app.packageName, 1, null).also { it.importance = importance }))

    private fun rows(f: Fragment) = f.view!!.findViewById<RecyclerView>(R.id.swipeRecycler)

    /**
     * Drops the introduction rows, which end in "简介", so only titles remain.
     */
    private fun titles(f: Fragment) = texts(rows(f)).filter { !it.endsWith("简介") }

    @Test
    fun pushIsStoredNotifiedAndTapOpensMessages() {
        signIn()
        val main = launch<MainActivity>().get()
        push("停电通知")
        assertEquals(listOf("停电通知"), GreenDaoUtil.loadAll().map { it.title })
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("停电通知", n.extras.getString(Notification.EXTRA_TITLE))
        // With the app cached, the tap is expected to start MainActivity, as checked below.
        processes(RunningAppProcessInfo.IMPORTANCE_CACHED)
        n.contentIntent.send()
        assertTrue(waitFor { topFragment(main) is InfoFragment })
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val info = topFragment(main)
        assertTrue(waitFor { titles(info) == listOf("停电通知") })
        push("恢复通知")
        // With the app in the foreground, the tap is expected to reuse the shown InfoFragment and
        // start no activity.
        processes(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent.send()
        // Newest message first.
        assertTrue(waitFor { titles(info) == listOf("恢复通知", "停电通知") })
        assertTrue(topFragment(main) === info)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun storeKeepsArrivalOrderAndDeletesOnlyTheStoredOne() {
        // Both messages titled "同" are kept. The malformed "{坏" is expected to store nothing.
        push("同"); push("同"); push("别")
        GreenDaoUtil.savePushBean("{坏")
        val all = GreenDaoUtil.loadAll()
        assertEquals(listOf("同", "同", "别"), all.map { it.title })
        // Deletes by the JSON of the second stored bean. Only that id goes, and the first bean,
        // with the same title, stays.
        GreenDaoUtil.delePushBean(GsonUtil.beanToString(all[1]))
        assertEquals("删除成功", toast())
        assertEquals(listOf(all[0].id, all[2].id), GreenDaoUtil.loadAll().map { it.id })
        // Text that is not JSON gives the failure toast and leaves both rows.
        GreenDaoUtil.delePushBean("不是JSON")
        assertEquals("删除失败", toast())
        assertEquals(2, GreenDaoUtil.loadAll().size)
    }

    @Test
    fun messageOpensInWebPageWhichDeletesIt() {
        signIn()
        push("一"); push("二"); push("三")
        val main = launch<MainActivity>().get()
        main.findViewById<android.view.View>(R.id.ivInfo).performClick()
        assertTrue(waitFor { topFragment(main) is InfoFragment })
        val info = topFragment(main)
        assertTrue(waitFor { titles(info) == listOf("三", "二", "一") })
        // The list is newest first, so child 1 is "二".
        rows(info).getChildAt(1).performClick()
        val web = topFragment(main) as WebFragment
        assertEquals("二", topBar(web).titleView.text)
        // The loaded URL is a server base followed by the message's content field "二.html".
        assertEquals("http://server.example/app/二.html", shadowOf(web.view!!.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        topBar(web).rightView.performClick()
        // Here the negative button confirms the deletion.
        clickAlert(DialogInterface.BUTTON_NEGATIVE)
        awaitToast("删除成功")
        assertEquals(listOf("一", "三"), GreenDaoUtil.loadAll().map { it.title })
        // After the delete, the web page is expected to close back to the same InfoFragment, with
        // the list reloaded.
        assertTrue(waitFor { topFragment(main) === info && titles(info) == listOf("三", "一") })
    }
}
