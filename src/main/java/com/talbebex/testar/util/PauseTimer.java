package com.talbebex.testar.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A countdown in whole seconds that can pause, resume and stop. It ticks on a thread of its own,
 * calling onTick with the seconds left after each second and finish when none are left.
 */
public abstract class PauseTimer {
    private final HandlerThread thread = new HandlerThread("PauseTimer");
    private final Handler handler;
    private long left;
    private boolean running;
    private boolean stopped;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (PauseTimer.this) {
                if (!running) {
                    return;
                }
                left--;
                if (left > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    running = false;
                }
            }
            onTick(left);
            if (left <= 0) {
                finish();
            }
        }
    };

    public PauseTimer(long second) {
        left = second;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized void start() {
        resume();
    }

    public synchronized void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public synchronized void resume() {
        if (running || stopped || left <= 0) {
            return;
        }
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public synchronized void stop() {
        pause();
        stopped = true;
        thread.quitSafely();
    }

    protected abstract void onTick(long second);

    protected abstract void finish();
}
