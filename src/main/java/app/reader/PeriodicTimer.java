/*
 * Runs a java.util.Timer on its own background thread and turns each tick into a message for the
 * handler. As a result, the listener's onTick runs on the thread that created this object, and
 * that thread needs a looper.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTimer {

    public interface TickListener {
        void onTick();
    }

    public Timer  timer;
    public TickListener listener;

    // Forwards the timer's ticks to the thread the handler was created on
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (listener != null)
                    listener.onTick();
            }
        }
    };

    public PeriodicTimer(long interval, TickListener listener) {
    	// An interval of zero starts no timer and stores no listener, so stop then does nothing.
    	if (interval == 0)
    		return;
        this.listener = listener;
        this.timer = new Timer();
        // The first tick fires one interval after construction, and then one fires every interval.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, interval, interval);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
    }

}
