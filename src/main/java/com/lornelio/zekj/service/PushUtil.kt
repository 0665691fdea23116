/*
 * Provides helpers for the push flow. showNotification stores each incoming JSON payload through
 * GreenDaoUtil, reads its title and introduction, and posts a notification whose tap broadcasts
 * the same JSON to ShowNotificationReceiver. isBackground checks the importance of the app's own
 * process. isNotificationEnabled asks AppOpsManager, by reflection, whether posting notifications
 * is allowed, and openNoticeSetting opens the system settings screen. The object keeps no state
 * beyond the names and codes held in its fields.
 */
package com.lornelio.zekj.service

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.lornelio.zekj.R
import com.lornelio.zekj.utils.GreenDaoUtil
import java.lang.reflect.InvocationTargetException
import org.json.JSONObject

object PushUtil {
    /**
     * Name of the AppOpsManager method that isNotificationEnabled looks up by reflection.
     */
    private var CHECK_OP_NO_THROW = "checkOpNoThrow"
    /**
     * Name of the static AppOpsManager field whose value isNotificationEnabled passes as the
     * operation code.
     */
    private var OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"
    /**
     * Request code of the PendingIntent built in showNotification; since every call uses the same
     * target and request code, FLAG_UPDATE_CURRENT makes them share one PendingIntent whose extra
     * holds the latest payload.
     */
    const val NOTIFICE_CODE_1 = 100
    /**
     * Notification id used in the branch for versions before O, so each new push replaces the one
     * already shown.
     */
    const val NOTIFICE_ID_1 = 101
    /**
     * Finds this app's process among the running ones and returns true when its importance is
     * anything but foreground; if the process is not listed, the result is false.
     */
    fun isBackground(context: Context): Boolean {
        var isbackground = false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        for (appProcess in appProcesses) {
            if (appProcess.processName == context.packageName) {
                Log.i(
                    context.packageName,
                    "此appimportace =" + appProcess.importance
                            + ",context.getClass().getName()=" + context.javaClass.name
                )
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.packageName, "处于后台" + appProcess.processName)
                    isbackground = true
                } else {
                    Log.i(context.packageName, "处于前台" + appProcess.processName)
                    isbackground = false
                }
                break
            }
        }
        return isbackground
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun showNotification(context: Context,json: String) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val intent = Intent(context, ShowNotificationReceiver::class.java)
        intent.putExtra("json",json)
        val pi = PendingIntent.getBroadcast(context, NOTIFICE_CODE_1, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // The payload is saved before it is parsed, so a payload without a title or introduction
        // is stored, and then getString throws JSONException.
        GreenDaoUtil.savePushBean(json)
        val jsonObject= JSONObject(json)
        val title=jsonObject.getString("title")
        val introduction=jsonObject.getString("introduction")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not reset its settings, so calling this
            // on every push leaves channel 1 as first created or as the user changed it.
            val channel = NotificationChannel("1", "1", NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.enableVibration(false)
            channel.setSound(null,null)
            mNotificationManager.createNotificationChannel(channel)
            // A fixed id, so each push replaces the notification already shown.
            val notificationId = 0x1234
            val builder = Notification.Builder(context, "1");
            builder.setSmallIcon(R.mipmap.push_small).setContentIntent(pi)
                .setContentTitle(title)
                .setContentText(introduction)
                .setAutoCancel(true)
            val notification = builder.build()
            mNotificationManager.notify(notificationId, notification)
        } else {
            val mBuilder = NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title)
                .setContentText(introduction)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setColor(Color.parseColor("#88999999"))
                .setSmallIcon(R.mipmap.push_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.push));

            val myNotification = mBuilder.build()
            mNotificationManager.notify(NOTIFICE_ID_1, myNotification)
        }
    }

    @SuppressLint("NewApi")
    fun isNotificationEnabled(context: Context): Boolean {

        val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid

        try {
            val appOpsClass = Class.forName(AppOpsManager::class.java.getName())
            val checkOpNoThrowMethod = appOpsClass!!.getMethod(
                CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String::class.java
            )
            val opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION)

            // Static field, so the argument given to get is ignored.
            val value = opPostNotificationValue.get(Int::class.java) as Int
            return checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Any of the caught reflection failures ends here and reports notifications as disabled;
        // other exceptions still propagate to the caller.
        return false
    }

    /**
     * 打开系统设置页
     */
    fun openNoticeSetting(context: Context) {
        // Either branch opens the general system settings screen, not the app's notification page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            val intent = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent)
        }
    }
}
