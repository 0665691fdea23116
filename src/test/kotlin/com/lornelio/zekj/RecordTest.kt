package com.lornelio.zekj

import android.support.v7.widget.RecyclerView
import com.lornelio.zekj.fragment.RecordDetailFragment
import com.lornelio.zekj.fragment.RecordFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J12: charging records, paged, and a record's detail. */
class RecordTest : MineScreens() {
    /** Signs in with 50 yuan paid in, then makes [n] finished 1-yuan charges on the first gun of station 1. */
    private fun charged(n: Int): List<String> {
        signIn()
        post("payment/getOrder", "totalFee" to "5000")
        assertTrue(server.pay(server.lastOrder("13800138000")!!))
        return List(n) {
            val boot = post("chargeStungun/platformRemoteBoot", "stungunId" to "1", "pileCode" to "4403050001000101", "type" to "1", "number" to "100")
            val no = JSONObject(boot).getJSONObject("data").getString("flowNumber")
            while (JSONObject(post("chargeStungun/getGunData", "outTradeNo" to no)).getInt("state") != 1);
            no
        }
    }

    @Test
    fun recordsListAndDetail() {
        val no = charged(1)[0]
        val list = tab<RecordFragment>(R.id.record)
        assertEquals(1, rows(list, R.id.swipeRecycler) - 1)
        assertEquals(listOf("科技园充电站", "0.99元"), texts(row(list, R.id.swipeRecycler, 0)).filter { !it.startsWith("20") })
        row(list, R.id.swipeRecycler, 0).performClick()
        val detail = top() as RecordDetailFragment
        idle()
        assertEquals(no, text(detail, R.id.tvNum))
        assertEquals("01枪", text(detail, R.id.tvGrab))
        assertEquals("0.83度", text(detail, R.id.tvElectricity))
        assertEquals("0.99元", text(detail, R.id.tvAccount))
    }

    /** Scrolling to the end loads the next page; past the last page it says so and asks nothing. */
    @Test
    fun pagingStopsAfterTheLastPage() {
        charged(11)
        val list = tab<RecordFragment>(R.id.record)
        val rv = v<RecyclerView>(list, R.id.swipeRecycler)
        fun scrollToEnd() { rv.smoothScrollToPosition(rv.adapter!!.itemCount - 1); idleFor(3000); idle() }
        assertEquals(10, rows(list, R.id.swipeRecycler) - 1)
        scrollToEnd()
        assertEquals(11, rows(list, R.id.swipeRecycler) - 1)
        scrollToEnd()
        assertEquals(11, rows(list, R.id.swipeRecycler) - 1)
        assertTrue(texts(rv).contains("暂无数据"))
    }
}
