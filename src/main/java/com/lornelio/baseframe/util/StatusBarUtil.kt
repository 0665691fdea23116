/*
 * Sets status-bar appearance for an activity by building a system UI visibility bitmask and
 * writing it to the decor view. Both overloads replace the whole mask instead of merging into it,
 * so flags set elsewhere are cleared. The three-argument version also handles API 19 and 20, where
 * a translucent status flag and the content child's fitsSystemWindows stand in for the newer
 * flags.
 */
package com.lornelio.baseframe.util

import android.app.Activity
import android.os.Build
import android.os.Build.VERSION_CODES.JELLY_BEAN
import android.os.Build.VERSION_CODES.KITKAT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Build.VERSION_CODES.M
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {

    /**
     * 设置状态栏字体颜色
     *
     * @param activity
     * @param isBlack  是否为黑色字体
     */
    fun setSystemStatus(activity: Activity, isBlack: Boolean) {
        // With isBlack false or API below M, the mask stays 0 and resets any earlier flags.
        var statusBarModel = 0
        //黑色字体时使用亮色状态栏模式
        if (Build.VERSION.SDK_INT >= M && isBlack)
            statusBarModel = statusBarModel or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window.decorView.systemUiVisibility = statusBarModel
    }

    /**
     * 全屏+沉浸式状态栏
     * 备注：默认状态栏和logo为亮色，如果状态栏为亮色，把状态栏logo设置为灰色
     *
     * @param activity
     * @param isTransparent 状态栏是否沉浸：true：沉浸；false：默认颜色
     * @param isBlack       状态栏字体颜色：true：黑色；false：白色
     */
    fun setSystemStatus(activity: Activity, isTransparent: Boolean, isBlack: Boolean) {
        var statusBarModel = 0
        //全屏+状态栏沉浸
        if (Build.VERSION.SDK_INT >= JELLY_BEAN && isTransparent) {
            // Plain assignment is enough here because the mask is still 0.
            statusBarModel = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        //黑色字体时使用亮色状态栏模式
        if (Build.VERSION.SDK_INT >= M && isBlack)
            statusBarModel = statusBarModel or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        activity.window.decorView.systemUiVisibility = statusBarModel

        // LIGHT_STATUS_BAR does not exist below M, so on API 19 and 20 this branch only toggles
        // translucency and content padding.
        if (Build.VERSION.SDK_INT >= KITKAT && Build.VERSION.SDK_INT < LOLLIPOP) {
            //沉浸时设置透明状态栏
            if (isTransparent) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            val mContentView = activity.window.findViewById<View>(android.R.id.content) as ViewGroup
            // Precondition: the activity's content view is already set, so child 0 exists.
            val mChildView = mContentView.getChildAt(0)
            // 非沉浸时内容区域避开状态栏
            mChildView.setFitsSystemWindows(!isTransparent)
        }
    }
}
