/*
 * Receives callbacks from the push SDK. Message payloads are turned into text and handed to
 * PushUtil.showNotification, and the client id is stored in the shared CLIENTID value; the other
 * callbacks only log or do nothing.
 */
package com.lornelio.zekj.service

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import com.lornelio.zekj.utils.CLIENTID
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.orhanobut.logger.Logger

class GTPushIntentService : GTIntentService() {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onReceiveMessageData(context: Context?, message: GTTransmitMessage?) {
        // The payload bytes are decoded with the platform default charset; a null message throws
        // here.
        val str = String(message!!.payload)
        Logger.d("透传响应数据" + str)
        if (context != null) {
            PushUtil.showNotification(context,str)
        }
    }
    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage?) {
        Logger.d("通知栏响应onNotificationMessageArrived")
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {

    }

    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage?) {
        Logger.d("点击通知栏onNotificationMessageClicked")

    }

    override fun onReceiveCommandResult(context: Context?, message: GTCmdMessage?) {

    }

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        // A null client id throws here instead of being stored.
        CLIENTID = clientid!!
        Logger.d("clientid:" + clientid)
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {

    }

}
