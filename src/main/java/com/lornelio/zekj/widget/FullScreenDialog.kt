/*
 * Shows a dialog that acts like a bottom popup. Each show() pins the window to the bottom at full
 * width and content height, with 50 dp of bottom padding. show(resId, listener) inflates the
 * layout, drops the title, shows the dialog and sets the content. It then removes the dim and the
 * background, and passes the view to the listener.
 */
package com.lornelio.zekj.widget

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * <pre>
 * 一个类似PoPuWindow的Dialog
 * </pre>
 */

class FullScreenDialog(var activity: Activity) : AlertDialog(activity) {
    override fun show() {
        super.show()
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.decorView.setPadding(0,0,0,dp2px(50f))
        window.setAttributes(lp)
    }

    fun show(resId: Int, mOnViewListener: OnViewListener) {
        val view = activity.layoutInflater.inflate(resId, null)
        // This must run before show(), because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setCanceledOnTouchOutside(true)
        show()
        setContentView(view)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        mOnViewListener.initViews(view)
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    fun dp2px(dpValue: Float): Int {
        val scale = activity.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138,
        // and at density 3.0 it gives 150.5, which truncates to 150.
        return (dpValue * scale + 0.5f).toInt()
    }
    interface OnViewListener {
        fun initViews(view: View)
    }
}
