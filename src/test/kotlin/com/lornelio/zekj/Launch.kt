package com.lornelio.zekj

import android.content.Intent
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`-Dtest=Launch`): App, then the manifest's MAIN / LAUNCHER activity, as Android starts
 * them, against the backend stand-in; follows the activities it starts for [seconds] and saves target/screens/launch.png.
 * With -Dlogin=true a user is registered and logged in first, so Splash goes on to the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch : AppTest() {
    @Test
    fun start() {
        if (System.getProperty("login") == "true") signIn()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        intent.component = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo.run { android.content.ComponentName(packageName, name) }
        var activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        val seconds = (System.getProperty("seconds") ?: "3").toInt()
        repeat(seconds * 10) {
            idleFor(100)
            org.robolectric.Shadows.shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.let {
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<android.app.Activity>, it).setup().get()
            }
        }
        println("Launch: showing ${activity.javaClass.simpleName}, picture in " + screenshot(activity, "launch").absolutePath)
    }
}
