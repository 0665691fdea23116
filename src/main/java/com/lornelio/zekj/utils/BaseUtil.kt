/*
 * Top-level helpers for parsing network responses, showing toasts, reading device and app info,
 * loading asset text and formatting numbers and times. dealResult and dealListResult take a string
 * response with a JSON envelope. They stop the loader, read "code" and "msg", and route the
 * result: success codes go to Gson parsing chosen by isType, 401 triggers a logged-out state, and
 * other codes show a toast. Any exception goes to dealError, which stops the loader and shows a
 * generic network-error toast.
 */
package com.lornelio.zekj.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import com.dou361.dialogui.DialogUIUtils
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.bean.NumEventBean
import com.lzy.okgo.model.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Colours characters in [start, end). With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays
 * uncoloured. For example, content "Total 12" with start 6 and end 8 colours "12". An out-of-range
 * index makes setSpan throw.
 */
fun editTextColor(context: Context?, content: String,colorInt: Int, start: Int, end: Int): SpannableStringBuilder {
    var ssb = SpannableStringBuilder(content)
    var color= context!!.resources.getColor(colorInt)
    ssb.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return ssb
}

/**
 * isType 1 parses the whole body, 2 parses "data" (or "result" when "data" is absent), 3 only
 * shows msg and returns null. Any other value shows msg and returns an object parsed from a fixed
 * {"msg":"成功"} string. The result stays null for non-success codes and on any exception.
 */
fun <T> dealResult(response: Response<String>, t: Class<T>, isType: Int = 1, callback: ResultCallback? = null, isLoader: Boolean = true): T? {
    var result: Any? = null
    try {
        if (isLoader)
            XxyLoader.stopLoading()

        val resultStr = response.body();
        val jsonObject = JSONObject(resultStr)
        // A body without "code" is handled the same way as a network error.
        if (!jsonObject.has("code")) {
            dealError()
        } else {
            val code = jsonObject.getInt("code")
            var msg = ""
            if (jsonObject.has("msg"))
                msg = jsonObject.getString("msg")
            when (code) {
                200, 0 -> {
                    when (isType) {
                        1 -> result = GsonUtil.getObj(resultStr, t)
                        2 ->if (jsonObject.has("data")) {
                            result = GsonUtil.getObj(jsonObject.getString("data"), t)
                        } else {
                            result = GsonUtil.getObj(jsonObject.getString("result"), t)
                        }
                        3 ->showMsg(msg)
                        else -> {
                            showMsg(msg)
                            result = GsonUtil.getObj("{\"msg\":\"成功\"}", t)
                        }
                    }

                }
                // Login expired: no toast is shown. Instead, a global flag is set, the "LOGIN"
                // preference is reset to "0" and NumEventBean(8) is posted.
                401 -> {
                    //登录失效
                    isLoginOut = true
                    SPUtil.put("LOGIN", "0")
                    EventBus.getDefault().post(NumEventBean(8))
                }
                else -> callback?.result() ?: showMsg(msg)
            }
        }
    } catch (e: Exception) {
        dealError()
    }
    // The cast is unchecked and yields null whenever nothing was parsed.
    return result as T?
}

fun <T> dealListResult(response: Response<String>, t: Class<Array<T>>, isType: Int = 1, callback: ResultCallback? = null, isLoader: Boolean = true): MutableList<T>? {
    var result: MutableList<T>? = null
    try {
        if (isLoader)
            XxyLoader.stopLoading()
        val resultStr = response.body();
        val jsonObject = JSONObject(resultStr)
        // Unlike dealResult, a missing "code" makes getInt throw, so the catch block routes it to
        // dealError.
        val code = jsonObject.getInt("code")
        var msg = ""
        if (jsonObject.has("msg"))
            msg = jsonObject.getString("msg")
        when (code) {
            200, 0 -> {
                when (isType) {
                    1 -> result = GsonUtil.getList(resultStr, t)
                    2 ->if (jsonObject.has("data")) {
                        result = GsonUtil.getList(jsonObject.getString("data"), t)
                    } else {
                        result = GsonUtil.getList(jsonObject.getString("result"), t)
                    }
                    else -> showMsg(msg)
                }

            }
            401 -> {
                //登录失效
                isLoginOut = true
                SPUtil.put("LOGIN", "0")
                EventBus.getDefault().post(NumEventBean(8))
            }
            else -> showMsg(msg)
        }
    } catch (e: Exception) {
        dealError()
    }

    return result
}

/**
 * Stops the loader even when the caller passed isLoader = false.
 */
fun dealError() {
    XxyLoader.stopLoading()
    showMsg("网络异常，请稍后重试")
}

fun showMsg(msg: String) {
    DialogUIUtils.showToast(msg)
}

/**
 * des:时间转化
 */
fun longToTime( ms: Long): String {
    // Formats in the device's default time zone and drops the date, so any two times with the same
    // local hour and minute give the same text.
    val formatter = SimpleDateFormat("HH:mm")

    return formatter.format(ms)
}


/**
 * When ANDROID_ID equals one fixed value, a new random UUID comes back on each call. Otherwise a
 * name-based UUID is built from the ID's bytes, so the same ID always maps to the same UUID. Any
 * exception also falls back to a random UUID.
 */
fun getUUID(context: Context): String {
    try {
        val androidId = getAndroidId(context)
        return if ("9774d56d682e549c" == androidId) {
            UUID.randomUUID().toString()
        } else {
            UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        }
    } catch (e: Exception) {
        return UUID.randomUUID().toString()
    }

}

/**
 * Declared non-null, so a null from Settings throws here, and getUUID catches it.
 */
fun getAndroidId(context: Context): String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * 判断应用是否在后台的方法
 */
fun isBackground( context: Context): Boolean {

    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val appProcesses = activityManager
            .runningAppProcesses
    // The first process whose name matches the package decides the result. If none matches, the
    // app is reported as not in the background.
    for (appProcess in appProcesses) {
        if (appProcess.processName == context.packageName) {
            Log.i(context.packageName, "此appimportace ="
                    + appProcess.importance
                    + ",context.getClass().getName()="
                    + context.javaClass.name)
            // Every importance other than IMPORTANCE_FOREGROUND counts as background.
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.i(context.packageName, "处于后台"
                        + appProcess.processName)
                return true
            } else {
                Log.i(context.packageName, "处于前台"
                        + appProcess.processName)
                return false
            }
        }
    }
    return false
}

/**
 * Returns "" when the package cannot be found.
 */
fun getLocalVersionName(ctx: Context): String {
    var localVersion = ""
    try {
        val packageInfo = ctx.applicationContext.packageManager
                .getPackageInfo(ctx.packageName, 0)
        localVersion = packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return localVersion
}

/**
 * Lines are joined with no separator, so line breaks are lost. On an IOException, whatever was
 * read before the failure is returned, which may be empty.
 */
fun loadText(context: Context, path: String): String {
    val stringBuilder = StringBuilder()
    var reader: BufferedReader? = null

    try {
        reader = BufferedReader(
                InputStreamReader(context.assets.open(path)))

        // do reading, usually loop until end of file reading
        var mLine: String? = reader.readLine()
        while (mLine != null) {
            //process line
            stringBuilder.append(mLine)
            LogUtil.e("TAG",mLine)
            mLine = reader.readLine()
        }
        reader.close()

    } catch (e: IOException) {
        //log the exception
        e.printStackTrace()
    } finally {
        if (reader != null) {
            try {
                reader.close()
            } catch (e: IOException) {
                //log the exception
                e.printStackTrace()
            }

        }
    }


    return stringBuilder.toString()
}


/**
 * BigDecimal(double) rounds the exact binary value. For example, 2.675 is stored slightly below
 * 2.675 and becomes "2.67", while 3.0 becomes "3.00".
 */
fun format2(value: Double): String {
    var bd = BigDecimal(value)
    bd = bd.setScale(2, RoundingMode.HALF_UP)
    return bd.toString()
}
