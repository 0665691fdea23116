/*
 * Tests charging in ScanActivity against the backend. A pile code is typed in or delivered as a
 * scan result, a gun is picked in StunGunFragment, and an alert chooses auto or fixed-amount
 * charging. ChargeStatusFragment then polls progress until the bill appears in
 * ChargeDetailFragment. Each test signs in and first tops up the balance in fen through a paid
 * order. Timed polling is advanced with idleFor, and the last test leaves pages while holding
 * server's monitor.
 */
package com.lornelio.zekj

import android.Manifest
import android.os.Bundle
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.littlejie.circleprogress.WaveProgress
import com.lornelio.zekj.fragment.ChargeAmountFragment
import com.lornelio.zekj.fragment.ChargeDetailFragment
import com.lornelio.zekj.fragment.ChargeStatusFragment
import com.lornelio.zekj.fragment.ErrorFragment
import com.lornelio.zekj.fragment.ScanFragment
import com.lornelio.zekj.fragment.StunGunFragment
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J21 scan to charge, J22 charging, and the balance / amount / status / resume rules they rest on. */
class ChargeTest : AppTest() {
    private val pile = "4403050001000101"

    private fun recharge(fen: Int) {
        // Creates an order for fen and has the backend mark it paid, so the balance rises by fen:
        // 10000 fen is 100 yuan.
        post("payment/getOrder", "totalFee" to "$fen")
        server.pay(server.lastOrder("13800138000"))
    }

    private fun scanActivity(): ScanActivity {
        // The camera permission is granted first, since the scan screen is what opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return launch<ScanActivity>().get()
    }

    private fun typed(a: ScanActivity, code: String = pile) {
        a.findViewById<TextView>(R.id.tvTerminal).performClick()
        a.findViewById<EditText>(R.id.edtCode).setText(code)
        a.findViewById<TextView>(R.id.tvSubmit).performClick()
    }

    /** Waits for the gun list and taps the first gun, which asks auto (positive) or fixed amount (negative). */
    private fun pickGun(a: ScanActivity, which: Int) {
        // The result of this wait is not asserted; if it times out, the next assertEquals fails
        // instead. The wait lasts until the second gun row is bound.
        waitFor { topFragment(a) is StunGunFragment && texts(rows(a)).contains("枪号：02") }
        // The first four shown texts belong to the first gun row.
        assertEquals(listOf("电桩号：1号直流桩", "枪号：01", "枪类型：快充", "当前单价：1.20元"), texts(rows(a)).take(4))
        rows(a).getChildAt(0).performClick()
        clickAlert(which)
    }

    private fun rows(a: ScanActivity) = topFragment(a).view!!.findViewById<RecyclerView>(R.id.swipeRecycler)
    private fun text(f: Fragment, id: Int) = f.view!!.findViewById<TextView>(id).text.toString()

    private fun amount(a: ScanActivity, yuan: String) {
        topFragment(a).view!!.findViewById<EditText>(R.id.edtAmount).setText(yuan)
        topFragment(a).view!!.findViewById<TextView>(R.id.btnAmount).performClick()
    }

    private fun charging(a: ScanActivity) = assertTrue(waitFor { topFragment(a) is ChargeStatusFragment && text(topFragment(a), R.id.tvStatus) == "充电中" })

    @Test
    fun typedTerminalGunAndFixedAmountStartCharging() {
        signIn(); recharge(10000)
        val a = scanActivity()
        typed(a)
        pickGun(a, BUTTON_NEGATIVE)
        assertTrue(topFragment(a) is ChargeAmountFragment)
        // 10 yuan against a 100 yuan balance.
        amount(a, "10")
        charging(a)
        assertEquals("科技园充电站", text(topFragment(a), R.id.tvAddress))
        assertEquals("单价：1.20元/度", text(topFragment(a), R.id.tvUnitPrice))
        assertEquals("停止充电", text(topFragment(a), R.id.btnResult))
    }

    @Test
    fun scannedAutoChargeIsPolledStoppedAndBilled() {
        signIn(); recharge(10000)
        val a = scanActivity()
        // A scan result with one character past the 16-digit pile code still leads to the gun
        // list.
        assertTrue(a.findViewById<QRCodeView>(R.id.zxingview).deliverResult(pile + "X"))
        pickGun(a, BUTTON_POSITIVE)
        charging(a)
        val st = topFragment(a)
        // No progress is shown at 4.9 s; the poll 100 ms later reports 5.00 units.
        idleFor(4900)
        assertEquals("已充电量\n0度", text(st, R.id.tv1))
        idleFor(100)
        assertTrue(waitFor { text(st, R.id.tv1) == "已充电量\n5.00度" })
        assertEquals("充电时间\n5分", text(st, R.id.tv2))
        // 5.00 units at 1.20 yuan each gives 6.00 yuan.
        assertEquals("充电费用\n6.00元", text(st, R.id.tv3))
        assertEquals(38f, st.view!!.findViewById<WaveProgress>(R.id.waveBar).value)
        st.view!!.findViewById<TextView>(R.id.btnResult).performClick()
        assertTrue(waitFor { topFragment(a) is ChargeDetailFragment })
        val bill = topFragment(a)
        idleFor(3000)
        assertTrue(waitFor { text(bill, R.id.tvAccount) == "6.00元" })
        assertEquals("充电电量5.0度", text(bill, R.id.tv1))
        assertEquals("科技中二路18号", text(bill, R.id.tv3))
        // The 6.00 yuan bill is 600 fen, taken from the 10000 fen topped up.
        assertEquals(10000L - 600, server.balance("13800138000"))
        assertEquals("充电完成", text(st, R.id.tvStatus))
    }

    @Test
    fun autoNeedsBalanceOverFiveAndFixedAmountAtLeastOne() {
        // 500 fen is exactly 5 yuan, which auto mode refuses because it needs more than 5.
        signIn(); recharge(500)
        val a = scanActivity()
        typed(a)
        pickGun(a, BUTTON_POSITIVE)
        awaitToast("余额小于等于5元,不可启动充电")
        assertTrue(topFragment(a) is StunGunFragment)
        rows(a).getChildAt(0).performClick()
        clickAlert(BUTTON_NEGATIVE)
        // Both an empty amount and 0 are below the 1 yuan minimum and are refused with a toast.
        for (yuan in listOf("", "0")) {
            amount(a, yuan)
            assertEquals("金额不能小于1元", toast())
        }
        // Cleared so that the next awaitToast cannot match the same text shown before.
        ShadowToast.reset()
        amount(a, "1")
        awaitToast("余额小于等于5元,不可启动充电")
        // One more fen makes 501 fen, just over 5 yuan, so the same 1 yuan amount now starts.
        recharge(1)
        amount(a, "1")
        charging(a)
    }

    @Test
    fun chargeStatusStates() {
        signIn(); recharge(1000)
        val a = scanActivity()
        typed(a)
        pickGun(a, BUTTON_NEGATIVE)
        rows(a).getChildAt(1).performClick()
        // The second amount row fills in 30, which is more than the 10 yuan balance, so the
        // session ends aborted with a balance toast.
        assertEquals("30", topFragment(a).view!!.findViewById<EditText>(R.id.edtAmount).text.toString())
        topFragment(a).view!!.findViewById<TextView>(R.id.btnAmount).performClick()
        assertTrue(waitFor { topFragment(a) is ChargeStatusFragment && text(topFragment(a), R.id.tvStatus) == "异常中止" })
        assertEquals("余额不足", toast())
        topFragment(a).view!!.findViewById<TextView>(R.id.btnResult).performClick()
        assertTrue(topFragment(a) is ErrorFragment)
        // Three backs pop the error, status and amount pages and return to the gun list.
        a.onBackPressed(); a.onBackPressed(); a.onBackPressed()
        assertTrue(topFragment(a) is StunGunFragment)
        rows(a).getChildAt(0).performClick()
        clickAlert(BUTTON_POSITIVE)
        charging(a)
        val st = topFragment(a)
        // Stopped on the backend first, so the stop button's request finds nothing running and the
        // page keeps its button; the next poll, 5 s later, moves on to the bill.
        post("chargeStungun/remoteStop")
        st.view!!.findViewById<TextView>(R.id.btnResult).performClick()
        awaitToast("没有正在进行的充电")
        assertEquals("停止充电", text(st, R.id.btnResult))
        idleFor(5000)
        assertTrue(waitFor { topFragment(a) is ChargeDetailFragment })
        assertEquals("充电完成", text(st, R.id.tvStatus))
    }

    @Test
    fun unfinishedOrderOffersResume() {
        signIn(); recharge(10000)
        // A session started directly on the backend leaves an unfinished order, so opening
        // ScanActivity shows a dialog: positive stays on scanning and negative resumes the charge.
        post("chargeStungun/platformRemoteBoot", "pileCode" to pile, "stungunId" to "1", "type" to "0")
        var a = scanActivity()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        clickAlert(BUTTON_POSITIVE)
        assertTrue(topFragment(a) is ScanFragment)
        a.finish()
        // Cleared so that the second launch waits for a new dialog, not the old one.
        ShadowDialog.reset()
        a = scanActivity()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        clickAlert(BUTTON_NEGATIVE)
        charging(a)
        assertEquals("科技园充电站", text(topFragment(a), R.id.tvAddress))
        idleFor(5000)
        assertTrue(waitFor { text(topFragment(a), R.id.tv1) == "已充电量\n5.00度" })
    }

    @Test
    fun gunListLoadsItsNextPage() {
        signIn()
        val a = scanActivity()
        typed(a, "1101010012000101")
        // This pile has 12 guns: the first page loads 10, and scrolling to the end loads the other
        // 2.
        assertTrue(waitFor { topFragment(a) is StunGunFragment && (rows(a) as SwipeMenuRecyclerView).count() == 10 })
        scrollToEnd(rows(a))
        assertTrue(waitFor { (rows(a) as SwipeMenuRecyclerView).count() == 12 })
    }

    /** Leaving the charging page before the boot reply, or the bill before its reply, touches no view that is gone. */
    @Test
    fun repliesAfterLeavingTouchNoView() {
        signIn(); recharge(10000)
        val a = scanActivity()
        val gun = Bundle()
        // The gun arguments are built by hand, so the status page is opened without going through
        // the gun list.
        for ((k, v) in listOf("unitprice" to "120", "pileType" to "2", "deviceTerminalNumber" to pile, "identifier" to "01", "id" to "1", "siteName" to "科技园充电站", "deviceName" to "1号直流桩")) gun.putString(k, v)
        synchronized(server) {
            // The page is opened and left while the test holds server's monitor.
            a.start(ChargeStatusFragment.getInstance("0", gun))
            a.onBackPressed()
        }
        settle()
        idleFor(5000)
        post("chargeStungun/remoteStop")
        // Trade number of the newest charge record, used to open its bill.
        val no = JSONObject(post("chargerecord/selectAll")).getJSONArray("data").getJSONObject(0).getString("outTradeNo")
        a.start(ChargeDetailFragment.getInstance(no))
        synchronized(server) {
            idleFor(3000)
            a.onBackPressed()
            // The activity is destroyed while the monitor is still held, before the bill's reply
            // can be handled.
            started.last().pause().stop().destroy()
        }
        settle()
    }
}
