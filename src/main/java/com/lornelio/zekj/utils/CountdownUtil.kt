package com.lornelio.zekj.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 60-second countdown on a "get code" button: it shows the seconds left and is disabled until the
 * time is up, then shows its own text again.
 */
object CountdownUtil {
    private var textView: TextView? = null
    private var text: CharSequence = ""
    private var timer: CountDownTimer? = null

    fun init(textView: TextView) {
        timer?.cancel()
        this.textView = textView
        text = textView.text
    }

    fun start() {
        val tv = textView ?: return
        timer?.cancel()
        tv.isEnabled = false
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                tv.text = text
                tv.isEnabled = true
            }
        }.start()
    }
}
