/*
 * Shows loading dialogs with a BallPulseIndicator animation and closes them all at once. Both show
 * methods create a new dialog, add it to the shared LOADERS list and show it. stopLoading cancels
 * every listed dialog that is still showing and empties the list. showLoading can also block the
 * back key and arm a 15-second timer. That timer calls stopLoading, so it closes every open
 * loader, not just its own.
 */
package com.lornelio.zekj.utils

import android.content.Context
import android.os.Handler
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.lornelio.zekj.R
import com.wang.avi.AVLoadingIndicatorView

import java.util.ArrayList

object XxyLoader {
    private val LOADER_SIZE_SCALE = 8
    private val LOADER_OFFSET_SCALE = 10
    /**
     * Every dialog shown by either method stays in this list until stopLoading clears it.
     */
    private val LOADERS = ArrayList<AppCompatDialog>()
    private val type = "BallPulseIndicator"

    @JvmOverloads
    fun showLoading(context: Context?, isTouch: Boolean = false, isBack: Boolean = false) {
        val dialog = AppCompatDialog(context, R.style.sxyz_loading)
        val mavloadingIndicatorView = AVLoadingIndicatorView(context)
        mavloadingIndicatorView.setIndicator(type)
        dialog.setContentView(mavloadingIndicatorView)
        val resources = context!!.resources
        val dm = resources.displayMetrics
        val deviceWidth = dm.widthPixels
        val deviceHeight = dm.heightPixels
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            // Example on a 1080x1920 screen: the window is 1080/8 = 135 wide and 1920/8 + 1920/10
            // = 240 + 192 = 432 high, centred.
            lp.width = deviceWidth / LOADER_SIZE_SCALE // 宽度
            lp.height = deviceHeight / LOADER_SIZE_SCALE // 高度
            lp.height += deviceHeight / LOADER_OFFSET_SCALE
            lp.gravity = Gravity.CENTER

        }
        dialog.setCanceledOnTouchOutside(isTouch)
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // When isBack is false, the first back press is consumed and the dialog stays
                // open. When isBack is true, the press is passed on and the dialog's default back
                // handling cancels it.
                if (event.repeatCount == 0 && !isBack) {
                    return@setOnKeyListener true
                } else {
                    return@setOnKeyListener false
                }
            } else {
                return@setOnKeyListener false
            }
        }

        //15秒一下取消加载
        if (!isBack)
            // Handler() binds to the calling thread's Looper, so showLoading must be called on a
            // thread with a Looper, such as the main thread.
            Handler().postDelayed({ stopLoading() }, 15000)
        LOADERS.add(dialog)
        dialog.show()
    }


    /**
     * Unlike showLoading, there is no window sizing, back-key handling or timeout here. The dialog
     * stays open until stopLoading runs.
     */
    fun showLoad(context: Context?,msg:String){
        val view=LayoutInflater.from(context).inflate(R.layout.dialog_load,null)
        val tvLoad=view.findViewById<TextView>(R.id.tvLoad)
        val avLoadingIndicatorView=view.findViewById<AVLoadingIndicatorView>(R.id.indicatorView)
        tvLoad.text=msg
        val dialog = AppCompatDialog(context, R.style.sxyz_loading)
        avLoadingIndicatorView.setIndicator(type)
        dialog.setContentView(view, LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT))
        LOADERS.add(dialog)
        dialog.show()
    }

    /**
     * Only dialogs still showing are cancelled; the list is emptied afterwards.
     */
    fun stopLoading() {
        for (dialog in LOADERS) {
            if (dialog != null && dialog.isShowing)
                dialog.cancel()
        }
        LOADERS.clear()
    }
}
