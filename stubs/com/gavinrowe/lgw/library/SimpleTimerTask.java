// Stand-in for SimpleTimerTask: work repeated every `interval` ms by SimpleTimerTaskHandler.
package com.gavinrowe.lgw.library;

public abstract class SimpleTimerTask {
    final long interval;

    public SimpleTimerTask(long interval) {
        this.interval = interval;
    }

    public abstract void run();
}
