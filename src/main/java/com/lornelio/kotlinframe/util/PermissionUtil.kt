/*
 * Requests runtime permissions through Permissions4M. Each overload queues every permission on the
 * activity's wrapper, attaches one request code and a result listener, then calls request(). The
 * page listener only logs. The generic overload converts each permission with toString() and
 * routes granted, denied and rationale results to questGranted, questDenied and questRationale,
 * passing along the same activity and code. The String overload hands results to the caller's
 * listener, which must tell requests apart by code.
 */
@file:JvmName("PermissionUtil")

package com.lornelio.kotlinframe.util

import android.app.Activity
import android.content.Intent

import com.joker.api.Permissions4M
import com.joker.api.wrapper.ListenerWrapper
import com.orhanobut.logger.Logger

/**
 * PermissionUtil
 * 随时修改为自己写的权限申请
 */

fun <T> requestPermission(activity: Activity, code: Int, vararg permissions: T) {
    var wrapper = Permissions4M.get(activity)

    for (permission in permissions) {
        // Conversion through toString() lets any T pass; Manifest.permission strings arrive
        // unchanged.
        wrapper.requestPermissions(permission.toString())

    }
    // All queued permissions share this single code in every callback.
    wrapper.requestCodes(code)
        .requestListener(object : ListenerWrapper.PermissionRequestListener {
            override fun permissionGranted(code: Int) {
                Logger.d("权限申请成功")
                questGranted(activity, code)
            }

            override fun permissionDenied(code: Int) {
                Logger.d("权限申请失败")
                questDenied(activity, code)
            }

            override fun permissionRationale(code: Int) {
                Logger.d("二次授权时回调")
                questRationale(activity, code)
            }

        })
        .requestPageType(1)
        .requestPage(object : ListenerWrapper.PermissionPageListener {
            override fun pageIntent(code: Int, intent: Intent?) {
                Logger.d("用户拒绝权限且不再提示情况下调用")
            }

        })
        .request()

}


/**
 * 自定义回调
 * 需要根据 requestcode 区分
 */
fun requestPermission(
    activity: Activity,
    code: Int,
    listener: ListenerWrapper.PermissionRequestListener,
    vararg permissions: String
) {
    var wrapper = Permissions4M.get(activity)

    for (permission in permissions) {
        // Every permission is queued before requestCodes, so one request covers the whole list.
        wrapper.requestPermissions(permission)
    }
    wrapper.requestCodes(code).requestListener(listener)
        .requestPageType(1)
        .requestPage(object : ListenerWrapper.PermissionPageListener {
            override fun pageIntent(code: Int, intent: Intent?) {
                Logger.d("用户拒绝权限且不再提示情况下调用")
            }

        })
        .request()
}

fun questGranted(activity: Activity, code: Int) {

}

fun questDenied(activity: Activity, code: Int) {

}


fun questRationale(activity: Activity, code: Int) {

}
