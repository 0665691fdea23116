// Stand-in for SimpleTimerTaskHandler: runs a task every interval on the main looper until removeMessages(what).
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

    /** First run after one interval; replaces any task sent under the same what. removeMessages(what) stops it, also from run(). */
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
