package com.lornelio.zekj

import android.view.LayoutInflater
import org.junit.Assert.assertNotNull
import org.junit.Test

/** Every layout inflates with the app's theme, those of the screens that nothing starts among them. */
class LayoutTest : AppTest() {
    @Test
    fun everyLayoutInflates() {
        val activity = launch<TestActivity>().get()
        for (field in R.layout::class.java.fields.filter { it.name.startsWith("fragment_") || it.name.startsWith("adapter_") || it.name.startsWith("dialog_") || it.name.startsWith("activity_") })
            assertNotNull(field.name, LayoutInflater.from(activity).inflate(field.getInt(null), null))
    }
}
