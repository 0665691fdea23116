// Stand-in for Getui's GTIntentService: an intent with extra "payload" (byte[]) goes to onReceiveMessageData, one with "clientid" (String) to onReceiveClientId.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This stub takes these callbacks only from the "clientid" and "payload" extras of a start
        // intent, while Getui's SDK feeds them from its own push connection.
        if (intent != null) {
            String clientId = intent.getStringExtra("clientid");
            if (clientId != null) {
                onReceiveServicePid(this, android.os.Process.myPid());
                onReceiveClientId(this, clientId);
                onReceiveOnlineState(this, true);
            }
            byte[] payload = intent.getByteArrayExtra("payload");
            if (payload != null) onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
