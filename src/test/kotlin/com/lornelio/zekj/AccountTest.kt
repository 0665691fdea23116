/*
 * Drives the login, registration, forgotten-password and payment-password screens through
 * Robolectric against the fresh backend that AppTest starts for each test. Accounts are created
 * either straight over HTTP or through the screens, and verification codes are read back from the
 * backend with code(). Results are checked in three places: toasts, the values saved in SPUtil
 * together with the login globals, and whether the backend accepts the new password. The private
 * extensions find the topmost SupportFragment and type into or tap its views by id.
 */
package com.lornelio.zekj

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.fragment.ForgetPwdFragment
import com.lornelio.zekj.fragment.MainFragment
import com.lornelio.zekj.fragment.PayPwdFragment
import com.lornelio.zekj.fragment.RegisterFragment
import com.lornelio.zekj.fragment.ResetPwdFragment
import com.lornelio.zekj.fragment.WebFragment
import com.lornelio.zekj.utils.isLogin
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.loginData
import me.yokeyword.fragmentation.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J2 log in, J3 register, J4 forgotten login password, J15 payment password; the login screen's checks. */
class AccountTest : AppTest() {
    private val phone = "13900139000"

    /**
     * last() throws when no SupportFragment is added, so call it only once a screen is showing.
     */
    private fun FragmentActivity.top() = supportFragmentManager.fragments.filterIsInstance<SupportFragment>().last()
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * view!! fails if the top fragment has not built its view yet.
     */
    private fun FragmentActivity.screen() = top().view!!

    private fun code(): String {
        // The code exists only after a send request reaches the backend, so this polls until one
        // is recorded for phone and fails after waitFor's 10 seconds.
        assertTrue(waitFor { server.lastCode(phone) != null })
        return server.lastCode(phone)
    }

    /**
     * Creates the account with password abc123 without using the UI, so tests of other screens
     * start from a registered phone.
     */
    private fun registerOnServer() {
        post("sendCode", "phone" to phone)
        post("register", "userCode" to phone, "VerificationCode" to code(), "password" to "abc123")
    }

    /**
     * Acceptance is read from code 200 in the JSON body, not from the HTTP status.
     */
    private fun serverTakes(pwd: String) = post("user/login", "name" to phone, "pwd" to pwd).contains("\"code\":200")

    @Test
    fun logIn() {
        registerOnServer()
        val login = launch<LoginActivity>().get()
        val v = login.window.decorView
        v.type(R.id.edtName, phone)
        // A wrong password comes first to get the error toast; the activity must finish only after
        // the right one.
        v.type(R.id.edtPwd, "abc124")
        v.click(R.id.btnLogin)
        awaitToast("账号或密码错误")
        v.type(R.id.edtPwd, "abc123")
        v.click(R.id.btnLogin)
        assertTrue(waitFor { login.isFinishing })
        // On success MainActivity must be the next activity started.
        next(MainActivity::class.java)
        assertEquals(phone, SPUtil["username", ""])
        assertEquals("abc123", SPUtil["userpwd", ""])
        // The token kept in memory must equal the one inside the login JSON saved under LOGIN.
        assertEquals(OkGoLoader.TOKEN, GsonUtil.getObj(SPUtil["LOGIN", ""] as String, LoginBean::class.java).token)
        assertTrue(isLogin && loginData!!.userCode == phone && OkGoLoader.TOKEN.isNotEmpty())
        // Reads XxyLoader's private LOADERS list by reflection; it must hold no entries once login
        // has completed.
        assertTrue((XxyLoader::class.java.getDeclaredField("LOADERS").apply { isAccessible = true }.get(null) as List<*>).isEmpty())
    }

    @Test
    fun loginScreenChecksItsFields() {
        val v = launch<LoginActivity>().get().window.decorView
        // Each triple is phone, password and expected toast: empty phone, a number the screen
        // rejects, empty password, and a five-character password. The same fields are reused, so
        // each case overwrites both.
        for ((name, pwd, msg) in listOf(Triple("", "abc123", "手机号不能为空"), Triple("12800138000", "abc123", "请输入正确的手机号"),
                Triple(phone, "", "密码不能为空"), Triple(phone, "abc12", "请输入6-18位数字或字母密码"))) {
            v.type(R.id.edtName, name)
            v.type(R.id.edtPwd, pwd)
            v.click(R.id.btnLogin)
            assertEquals(msg, toast())
        }
    }

    @Test
    fun registerAccount() {
        launch<LoginActivity>().get().window.decorView.click(R.id.tvRegister)
        // The register link opens EmptyActivity, which hosts RegisterFragment.
        val empty = next(EmptyActivity::class.java)
        val v = empty.screen()
        v.type(R.id.edtPhone, phone)
        v.click(R.id.tvCode)
        v.type(R.id.edtCode, code())
        v.type(R.id.edtPwd, "abc123")
        v.click(R.id.btnNext)
        // Submitting before the agreement box is ticked is refused with a toast.
        assertEquals("请勾选注册协议", toast())
        v.click(R.id.tvProtocol)
        assertTrue(empty.top() is WebFragment)
        // The agreement link pushes a WebFragment; back pops it and RegisterFragment is shown
        // again, so v still refers to its views.
        empty.onBackPressed()
        assertTrue(empty.top() is RegisterFragment)
        v.click(R.id.cbtnRegister)
        v.click(R.id.btnNext)
        assertTrue(waitFor { empty.isFinishing })
        assertEquals(phone, SPUtil["username", ""])
        assertEquals("abc123", SPUtil["userpwd", ""])
        // The new account must work on the backend, not only in saved preferences.
        assertTrue(serverTakes("abc123"))
    }

    @Test
    fun registerWithoutNetworkSaysSo() {
        launch<LoginActivity>().get().window.decorView.click(R.id.tvRegister)
        val v = next(EmptyActivity::class.java).screen()
        v.type(R.id.edtPhone, phone)
        v.type(R.id.edtCode, "123456")
        v.type(R.id.edtPwd, "abc123")
        v.click(R.id.cbtnRegister)
        // The backend is stopped only after the form is filled, so the failure comes from the
        // submit request.
        server.stop()
        v.click(R.id.btnNext)
        awaitToast("网络异常，请稍后重试")
        settle()
    }

    @Test
    fun forgottenLoginPassword() {
        registerOnServer()
        // A saved username pre-fills the phone field of the forgotten-password screen.
        SPUtil.put("username", phone)
        launch<LoginActivity>().get().window.decorView.click(R.id.tvForgetPwd)
        val empty = next(EmptyActivity::class.java)
        val v = empty.screen()
        assertEquals(phone, v.findViewById<EditText>(R.id.edtPhone).text.toString())
        v.click(R.id.tvCode)
        v.type(R.id.edtCode, code())
        v.click(R.id.btnNext)
        assertTrue(waitFor { empty.top() is ResetPwdFragment })
        val r = empty.screen()
        r.type(R.id.edtPwd, "newpw1")
        r.type(R.id.edtNewPwd, "newpw1")
        r.click(R.id.btnSubmit)
        assertTrue(waitFor { empty.isFinishing })
        // Resetting the login password also replaces the saved password.
        assertEquals("newpw1", SPUtil["userpwd", ""])
        assertTrue(serverTakes("newpw1"))
    }

    @Test
    fun paymentPassword() {
        // Logs in over HTTP, so MainActivity starts already logged in.
        signIn(phone)
        val main = launch<MainActivity>().get()
        main.findViewById<View>(R.id.mine).performClick()
        main.findViewById<View>(R.id.tv3).performClick()
        // With no payment password set, tv3 on the mine tab opens PayPwdFragment.
        assertTrue(main.top() is PayPwdFragment)
        main.screen().run { type(R.id.edtPwd, "123456"); type(R.id.edtNewPwd, "123456"); click(R.id.btnSubmit) }
        awaitToast("支付密码设置成功")
        assertEquals("123456", loginData!!.paymentkey)
        assertTrue(main.top() is MainFragment)
        main.findViewById<View>(R.id.tv3).performClick()
        // Once a payment password exists, the same entry opens ForgetPwdFragment, so changing it
        // goes through a verification code.
        assertTrue(main.top() is ForgetPwdFragment)
        val v = main.screen()
        assertEquals(phone, v.findViewById<EditText>(R.id.edtPhone).text.toString())
        v.click(R.id.tvCode)
        v.type(R.id.edtCode, code())
        v.click(R.id.btnNext)
        assertTrue(waitFor { main.top() is ResetPwdFragment })
        main.screen().run { type(R.id.edtPwd, "654321"); type(R.id.edtNewPwd, "654321"); click(R.id.btnSubmit) }
        assertTrue(waitFor { main.top() is MainFragment })
        assertEquals("654321", loginData!!.paymentkey)
    }
}
