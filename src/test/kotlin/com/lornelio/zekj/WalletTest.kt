/*
 * Drives the wallet screens against the in-memory server. user() gives a phone its balance by
 * creating a recharge order and marking it paid on the server itself. The tests then recharge,
 * withdraw and open the detail list through the UI, and compare the server's balance in fen with
 * what the screens show in yuan.
 */
package com.lornelio.zekj

import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.fragment.MainFragment
import com.lornelio.zekj.fragment.RechargeDetailFragment
import com.lornelio.zekj.fragment.RechargeFragment
import com.lornelio.zekj.fragment.RechargeListFragment
import com.lornelio.zekj.fragment.WalletFragment
import com.lornelio.zekj.fragment.WithrawFragment
import com.lornelio.zekj.widget.PayPwdEditText
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J14: the wallet's balance, recharge, withdrawal and detail list. */
class WalletTest : MineScreens() {
    private val phone = "13800138000"

    /** A signed-in user with [yuan] paid in, and when [bound] a bound WeChat and the pay password 123456. */
    private fun user(yuan: Int, bound: Boolean) {
        signIn()
        // totalFee is in fen, so user(50, …) sends 5000.
        post("payment/getOrder", "totalFee" to "${yuan * 100}")
        server.pay(server.lastOrder(phone)!!)
        if (bound) {
            post("updatePwd", "pwd" to "123456")
            post("userInfo/weChatBinding", "wxopenid" to "wx-1", "wxname" to "Tom")
            signIn()
        }
    }

    /**
     * Types into the pay-password box of the newest dialog. The default is the password that
     * user(…, true) sets; any other digits get 支付密码错误 from the server.
     */
    private fun payPassword(digits: String = "123456") = ShadowDialog.getLatestDialog().findViewById<PayPwdEditText>(R.id.payPwdEditText).editText.setText(digits)

    private fun wallet(): WalletFragment = mine<WalletFragment>(R.id.tv1).also { idle() }

    @Test
    fun rechargeWithdrawAndDetails() {
        user(50, true)
        val w = wallet()
        assertEquals("50.0", text(w, R.id.tvWallet))
        click(w, R.id.tv1)
        val r = top() as RechargeFragment
        type(r, R.id.edtAccount, "30")
        click(r, R.id.btnNext)
        idle()
        // Tapping next returns straight to the wallet. The order is paid on the server only
        // afterwards, so 5000 + 3000 = 8000 fen.
        assertTrue(top() === w)
        assertTrue(server.pay(server.lastOrder(phone)!!))
        assertEquals(8000, server.balance(phone))

        click(w, R.id.tv2)
        val wd = top() as WithrawFragment
        type(wd, R.id.edtAccount, "20")
        click(wd, R.id.btnNext)
        payPassword()
        awaitToast("提现申请成功")
        idleFor(2000)
        // Withdrawing 20 yuan leaves 8000 - 2000 = 6000 fen, which the wallet must show as "60.0"
        // once it is back on top.
        assertTrue(waitFor { top() === w && text(w, R.id.tvWallet) == "60.0" })
        assertEquals(6000, server.balance(phone))

        ((w.view as ViewGroup).getChildAt(0) as TopBarView).rightView.performClick()
        val list = top() as RechargeListFragment
        idle()
        // The list is newest first: the withdrawal, then the 30 and the 50 yuan recharges.
        assertEquals(listOf("提现", "充值", "充值"), (0..2).map { texts(row(list, R.id.swipeRecycler, it))[0] })
        row(list, R.id.swipeRecycler, 0).performClick()
        val d = top() as RechargeDetailFragment
        idle()
        // The detail shows the type, the 20 yuan amount and the 60 yuan balance left after it.
        assertEquals(listOf("提现", "20.00元", "60.00元"), listOf(text(d, R.id.tv2), text(d, R.id.tv3), text(d, R.id.tv6)))
    }

    @Test
    fun leavingBeforeTheBalanceArrives() {
        user(10, false)
        mine<WalletFragment>(R.id.tv1)
        // The back press comes without idling first, while the wallet's own balance request may
        // still be pending; the main fragment must end up on top regardless.
        main.onBackPressed()
        idle()
        assertTrue(top() is MainFragment)
    }

    /** Withdrawal needs a bound WeChat and an amount; the server refuses more than the balance and a wrong pay password; "全部提现" fills it in. */
    @Test
    fun withdrawAndBalanceChecks() {
        user(10, false)
        val w = wallet()
        click(w, R.id.tv2)
        // Without a bound WeChat the withdrawal is refused on the spot and the wallet stays on
        // top.
        awaitToast("请授权绑定微信")
        assertTrue(top() === w)
        click(w, R.id.tv1)
        click(top(), R.id.btnNext)
        awaitToast("请输入金额")
        // This second user(10, true) adds another 10 yuan to the same phone, which is why the
        // balance checked below is 2000 fen.
        user(10, true)
        val w2 = wallet()
        click(w2, R.id.tv2)
        val wd = top() as WithrawFragment
        click(wd, R.id.btnNext)
        awaitToast("请输入金额")
        click(wd, R.id.tv4)
        // "全部提现" fills in the whole 2000 fen balance as 20.00.
        assertEquals("20.00", text(wd, R.id.edtAccount))
        type(wd, R.id.edtAccount, "20.01")
        click(wd, R.id.btnNext)
        payPassword()
        // 20.01 yuan is 2001 fen, one more than the balance, so the server refuses and the balance
        // below stays 2000.
        awaitToast("余额不足")
        assertEquals(2000, server.balance(phone))
        idleFor(2000)
        // After a refusal the withdrawal page stays open, unlike the success path, which returns
        // to the wallet.
        assertTrue(top() === wd)
        type(wd, R.id.edtAccount, "20")
        click(wd, R.id.btnNext)
        payPassword("111111")
        awaitToast("支付密码错误")
        assertEquals(2000, server.balance(phone))
    }
}
