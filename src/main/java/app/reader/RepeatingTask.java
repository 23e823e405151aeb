/*
 * The loop lives on a Handler bound to the thread that calls start, so ticks and onStop both run
 * there. stop only raises a flag. The next posted run sees that flag, drops the handler and the
 * runnable, and then calls the stop listener.
 */
package app.reader;

import android.os.Handler;

/**
 * Calls the tick listener every interval until stop() is requested; the stop listener
 * runs once the loop has ended.
 */
public class RepeatingTask {
    public boolean stopped = true;
    public int interval;
    public TickListener tickListener;
    public StopListener stopListener;
    public Handler handler;
    public Runnable tickRunnable;

    public interface TickListener {
        void onTick();
    }

    public interface StopListener {
        void onStop();
    }

    public RepeatingTask(int interval, TickListener tickListener) {
        this.interval = interval;
        this.tickListener = tickListener;
    }

    public void start() {
        // A call is ignored while a handler exists, including the time between stop and the run
        // that ends the loop.
        if (handler != null) return;
        handler = new Handler();
        
        stopped = false;
        tickRunnable = null;
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    tickListener.onTick();
                    if (handler != null) {
                        handler.postDelayed(tickRunnable, interval);
                    }
                } else {
                    handler.removeCallbacks(tickRunnable);
                    tickRunnable = null;
                    // Clearing the handler lets a later start begin a new loop.
                    handler = null;
                    if (stopListener != null)
                        stopListener.onStop();
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(tickRunnable, interval);
        }
    }

    public void stop() {
        this.stopped = true;
    }
}
