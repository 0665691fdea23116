/*
 * Base class of the Robolectric tests. Before each test it starts a new Backend, points the app at
 * it through the zekj.server system property, and clears preferences, the token and the login
 * globals. Helpers run the main looper by hand (waitFor, idleFor), read toasts, and start
 * activities while recording their controllers so that teardown can destroy them. Other helpers
 * post forms to the backend over HttpURLConnection and sign a user in without the UI. Every test
 * runs on a 360x640dp xhdpi screen.
 */
package com.lornelio.zekj

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.Backend
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.isLogin
import com.lornelio.zekj.utils.isLoginOut
import com.lornelio.zekj.utils.loginData
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Robolectric host with the backend stand-in running and the app's server setting pointing at it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var server: Backend
    val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        server = Backend.start(0)
        System.setProperty("zekj.server", "http://127.0.0.1:" + server.port())
        // These statics outlive a test in the same process, so they are reset before each test or
        // the next test would start logged in.
        SPUtil.clear()
        OkGoLoader.TOKEN = ""
        isLogin = false
        isLoginOut = false
        loginData = null
    }

    /** Activities the test started; destroyed afterwards so none stays registered with EventBus. */
    val started = mutableListOf<ActivityController<*>>()

    @After
    fun stopServer() {
        XxyLoader.stopLoading()
        // Controllers are torn down newest first; runCatching keeps one activity that fails or is
        // already destroyed from stopping the rest or the server shutdown.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    /** Runs the main looper (and its delayed tasks) until [done] holds or the time is up. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, checked after each looper pass; the 20 ms sleep lets
        // work on other threads post back to the main looper.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs each task due in that span; the
     * tests use this to reach timed polls.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * The failure message includes the latest toast seen, or null if there was none.
     */
    fun awaitToast(text: String) = assertTrue("toast $text, saw ${toast()}", waitFor { toast() == text })

    /**
     * setup() creates, starts, resumes and shows the activity; the controller is recorded for
     * teardown.
     */
    inline fun <reified A : Activity> launch(intent: Intent? = null): ActivityController<A> =
        (if (intent == null) Robolectric.buildActivity(A::class.java) else Robolectric.buildActivity(A::class.java, intent)).setup().also { started.add(it) }

    /** The next activity the app started, created and shown. */
    fun <A : Activity> next(cls: Class<A>): A {
        // nextStartedActivity removes the intent it returns, so each started activity can be taken
        // only once.
        val intent = shadowOf(app).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got $intent", intent?.component?.className == cls.name)
        return Robolectric.buildActivity(cls, intent).setup().also { started.add(it) }.get()
    }

    /** POSTs a form to the backend stand-in, as the app would, and returns the body. */
    fun post(path: String, vararg params: Pair<String, String>): String {
        val c = java.net.URL("http://127.0.0.1:${server.port()}/$path").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        // Sends the current token, so requests after signIn act as the signed-in user.
        c.setRequestProperty("token", OkGoLoader.TOKEN)
        // The body is form-encoded; only the values are URL-encoded, not the keys.
        c.outputStream.use { it.write(params.joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Registers and logs a user in through the backend and saves the login as LoginActivity does. */
    fun signIn(phone: String = "13800138000", pwd: String = "abc123") {
        post("sendCode", "phone" to phone)
        // Reads the code straight from the backend instead of waiting, since sendCode returns only
        // after its request has completed.
        post("register", "userCode" to phone, "VerificationCode" to server.lastCode(phone), "password" to pwd)
        val bean = GsonUtil.getObj(post("user/login", "name" to phone, "pwd" to pwd), LoginBean::class.java)
        OkGoLoader.TOKEN = bean.token
        loginData = bean.result
        isLogin = true
        // Saved in the same JSON form under LOGIN that AccountTest checks after a login through
        // the screen.
        SPUtil.put("LOGIN", GsonUtil.beanToJson(bean))
    }

    fun texts(root: View): List<String> = mutableListOf<String>().also { collect(root, it) }

    private fun collect(v: View, out: MutableList<String>) {
        // Collects only shown TextViews, depth first in child order, so rows come out in screen
        // order.
        if (v is TextView && v.isShown) out.add(v.text.toString())
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
