// Stand-in for SimpleTimerTaskHandler: runs a task every interval on the main looper, first after one interval,
// until removeMessages(what) (also from inside run()).
package com.gavinrowe.lgw.library;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SimpleTimerTaskHandler extends Handler {
    private static SimpleTimerTaskHandler instance;

    private SimpleTimerTaskHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized SimpleTimerTaskHandler getInstance() {
        if (instance == null || instance.getLooper() != Looper.getMainLooper()) instance = new SimpleTimerTaskHandler();
        return instance;
    }

    /** Replaces any task sent under the same what. */
    public void sendTask(int what, SimpleTimerTask task) {
        removeMessages(what);
        sendMessageDelayed(obtainMessage(what, task), task.interval);
    }

    @Override
    public void handleMessage(Message msg) {
        SimpleTimerTask task = (SimpleTimerTask) msg.obj;
        sendMessageDelayed(obtainMessage(msg.what, task), task.interval);
        task.run();
    }
}
