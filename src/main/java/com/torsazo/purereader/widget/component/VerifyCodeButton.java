/*
 * Turns a button into a countdown: once started, it disables itself and shows the seconds left,
 * then restores its label and enables itself again at the end. startCountdown creates a Timer
 * whose task sends a message each second to countdownHandler, which updates the text and lowers
 * countdownMillis by 1000. Detaching cancels the timer but leaves counting true, and reattaching
 * starts a new timer. Outside click listeners are stored in clickListener and called from onClick,
 * because the view keeps itself as its own click listener.
 */
package com.torsazo.purereader.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.purereader.widget.theme.PureButton;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeButton extends PureButton implements View.OnClickListener {

    /**
     * Remaining time, lowered by one second per tick; lengthMillis keeps the full length so it can
     * be restored after each run.
     */
    public long countdownMillis = 60000;
    private long lengthMillis = 60000;
    public String beforeText = "获取验证码";
    public String afterText = "秒";

    public OnClickListener clickListener;
    public Timer timer;
    public TimerTask timerTask;
    private boolean counting = false;

    @SuppressLint("HandlerLeak")
    public final Handler countdownHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setText("重新获取 " + countdownMillis / 1000 + afterText);
            // Worked example with 60000: the ticks show 60 down to 0, and on the tick that shows 0
            // the value drops to -1000, so the label is restored at once; that is 61 ticks in all.
            if ((countdownMillis -= 1000) < 0) {
                setEnabled(true);
                setText(beforeText);
                cancelTimer();
                counting = false;
                countdownMillis = lengthMillis;
            }
        }
    };

    public VerifyCodeButton(Context context, AttributeSet attributeSrt) {
        super(context, attributeSrt);

        initView();
    }

    public final void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(1);
            }
        };
    }

    public final void initView() {
        // Text set in the XML layout, trimmed, replaces the default beforeText.
        if (!TextUtils.isEmpty(getText()))
            beforeText = getText().toString().trim();
        setText(beforeText);
        // Passes this, which setOnClickListener installs as the view's real listener.
        setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void startCountdown() {
        initTimer();
        setText("重新获取 " + countdownMillis / 1000 + afterText);
        setEnabled(false);
        counting = true;
        // With a delay of 0 the first tick fires at once and sets the same text as above before
        // counting down.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown that a detach stopped, so the button does not stay disabled.
        if (counting && timer == null) {
            initTimer();
            // Waits 1000ms before the first tick, because the text already shows the remaining
            // time.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The timer is cancelled and set to null, but counting and countdownMillis are kept, so
        // onAttachedToWindow resumes from the same count.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText;
    }

    /**
     * Sets both the current and the restore length, so calling this during a countdown also
     * changes the time left.
     */
    public void setLength(long countdownMillis) {
        this.countdownMillis = countdownMillis;
        this.lengthMillis = countdownMillis;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Only a VerifyCodeButton, as passed by initView, is installed on the view; any other
        // listener, including null, is stored in clickListener.
        if (l instanceof VerifyCodeButton)
            super.setOnClickListener(l);
        else
            clickListener = l;
    }

    public final void cancelTimer() {
        // Each field is checked for null and then set to null, so repeated calls, such as one from
        // the handler followed by one from a detach, do nothing further.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
