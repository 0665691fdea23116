/*
 * Runs SplashActivity under Robolectric in two cases. With nothing saved, nothing may start before
 * the delay, and then login opens and the splash finishes. With a login JSON saved under "LOGIN",
 * its token and user are restored before main opens.
 */
package com.lornelio.zekj

import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.utils.isLogin
import com.lornelio.zekj.utils.loginData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J1: the launcher starts App, then SplashActivity, which after 2 s goes to login or main. */
class StartTest : AppTest() {
    @Test
    fun withoutSavedLoginSplashOpensLogin() {
        val splash = launch<SplashActivity>().get()
        // The 1900 ms and then 200 ms more bracket the 2 s delay: nothing may have started at 1.9
        // s, and the next activity must have started by 2.1 s.
        idleFor(1900)
        assertNull(shadowOf(app).peekNextStartedActivity())
        idleFor(200)
        next(LoginActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun savedLoginIsRestoredAndOpensMain() {
        SPUtil.put("LOGIN", "{\"msg\":\"\",\"code\":\"200\",\"token\":\"tk1\",\"result\":{\"userCode\":\"13800000000\",\"name\":\"A\"}}")
        launch<SplashActivity>()
        idleFor(2100)
        assertEquals("tk1", OkGoLoader.TOKEN)
        assertTrue(isLogin)
        assertEquals("13800000000", loginData!!.userCode)
        next(MainActivity::class.java)
    }
}
