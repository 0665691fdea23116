/*
 * Handles a tap on a push notification. It brings the app forward when it is in the background
 * and, for a logged-in user, posts MapEvent(5, null) on EventBus so subscribers can refresh.
 */
package com.lornelio.zekj.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lornelio.zekj.MainActivity
import com.lornelio.zekj.bean.MapEvent
import com.lornelio.zekj.utils.isBackground
import com.lornelio.zekj.utils.isLogin
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class ShowNotificationReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d("ShowNotificationReceiver===========")
        // A null intent throws here.
        Logger.d("广播接收数据："+intent!!.getStringExtra("json"))

       if (isBackground(context as Context)){
           val launchIntent = Intent(context, MainActivity::class.java)
           launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
           launchIntent.action = Intent.ACTION_MAIN
           // NEW_TASK is needed to start an activity from a receiver; with the launcher action and
           // category, the launch acts like tapping the app icon and brings an existing task
           // forward.
           launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
           context.startActivity(launchIntent)
       }
        //发消息，刷接口
        if (isLogin) {
            EventBus.getDefault().post(MapEvent(5,null))
        }


    }
}
