/*
 * Replaces the process-wide uncaught exception handler and keeps the previous one to fall back on.
 * Activities register through trackActivity, which creates the single instance on first use and
 * points context at the newest activity. On a crash, handleException formats the full stack trace
 * and starts a thread with its own Looper. For a few recognised substrings that thread shows a
 * toast and finishes the activity; otherwise it starts CrashActivity with the trace.
 * uncaughtException waits on a latch until the thread is done, then kills the process.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.purereader.crash.CrashActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final Companion Companion = new Companion(null);
    public static CrashHandler instance;
    /** The activity created last (see trackActivity): it starts CrashActivity or is finished. */
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * A count of zero means there is nothing to wait for; handleException replaces it with a
     * one-count latch for each crash.
     */
    private volatile CountDownLatch reportDone = new CountDownLatch(0);

    public CrashHandler(Context context) {
        this.context = context;
        // The current default is captured before this instance replaces it, so a second instance
        // would fall back to the first rather than to the platform handler.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static final Context getContext(CrashHandler crashHandler) {
        return crashHandler.context;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The context argument matters only when the instance is first created; trackActivity
         * assigns context itself afterwards so later activities take over.
         */
        public final CrashHandler getInstance(Context context) {
            if (CrashHandler.getInstance() != null) {
                CrashHandler handler = CrashHandler.getInstance();
                return handler;
            }
            CrashHandler.setInstance(new CrashHandler(context));
            CrashHandler created = CrashHandler.getInstance();
            return created;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false only for a null throwable, and then the previous handler
        // takes over.
        if (!handleException(throwable)) {
            this.defaultHandler.uncaughtException(thread, throwable);
            return;
        }
        try {
            // Waits until the reporting thread started by handleException has finished before the
            // process is killed.
            this.reportDone.await();
        } catch (InterruptedException e) {
            PureLogger.INSTANCE.error("uncaughtException: " + e.getMessage());
        } catch (Exception e) {
            PureLogger.INSTANCE.error("Exception: " + e.getMessage());
        }
        // killProcess normally ends the process here; System.exit is a second attempt, and the
        // throw after it is never expected to run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * Called for every activity created: the first call installs the handler, and each call makes
     * that activity the one that reports the crash.
     */
    public static final void trackActivity(Activity activity) {
        Companion.getInstance(activity).context = activity;
    }

    public static final CrashHandler getInstance() {
        return instance;
    }

    public static final void setInstance(CrashHandler crashHandler) {
        instance = crashHandler;
    }

    public final boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // Each cause is printed again in full after the main trace, which already carries its
        // Caused by chain.
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String stackTrace = stringWriter.toString();
        // A fresh latch per crash, stored before the thread starts, so uncaughtException waits for
        // this report and not an earlier one.
        final CountDownLatch done = new CountDownLatch(1);
        this.reportDone = done;
        new Thread() {
            @Override
            public void run() {
                // Toasts and the activity start run on this thread while the crashing thread
                // blocks, so it needs its own Looper; loop() keeps that Looper running after the
                // report.
                Looper.prepare();
                try {
                    // Matching is a case-sensitive substring test over the whole trace. Any frame
                    // or message containing "death" takes this first branch, so the order of these
                    // checks decides which message is shown.
                    if (StringsKt.contains(stackTrace, "could not find Fragment", false) || StringsKt.contains(stackTrace, "death", false)) {
                        CrashHandler.showToast(CrashHandler.this, "应用后台已被系统杀死，请重新打开\n若要保持后台运行请锁定后台");
                    } else if (StringsKt.contains(stackTrace, "OutOfMemoryError", false)) {
                        CrashHandler.showToast(CrashHandler.this, "内存不足，请退出重新打开");
                    } else if (StringsKt.contains(stackTrace, "NumberFormatException", false)) {
                        CrashHandler.showToast(CrashHandler.this, "不是一个有效的数字");
                    } else {
                        // Any other crash opens CrashActivity with the full trace under the
                        // "crash" extra, started from the most recently tracked context.
                        Context context = CrashHandler.getContext(CrashHandler.this);
                        String info = stackTrace;
                        Intent intent = new Intent(context, CrashActivity.class);
                        intent.putExtra("crash", info);
                        context.startActivity(intent);
                    }
                } catch (Exception error) {
                    // Reached when showing the message or starting the activity throws: a warning
                    // toast is shown and the app restarts instead.
                    ToastHelper.showWarningLong("很抱歉，APP 发生错误，即将重启");
                    ValueUtils.restartApp();
                } finally {
                    // Counting down in finally releases the waiting thread on every path, before
                    // Looper.loop() blocks this one.
                    done.countDown();
                }
                Looper.loop();
            }
        }.start();
        return true;
    }

    /**
     * Finishes the tracked context only when it is an Activity. The ValueUtils.delay(2500) call
     * runs before the latch is counted down, so it also holds back the process kill.
     */
    public final void showErrorAndFinish(String message) {
        ToastHelper.showToastLong(message);
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
        ValueUtils.delay(2500);
    }

    /**
     * Static bridge used by the reporting thread to reach showErrorAndFinish on the given
     * instance.
     */
    public static final void showToast(CrashHandler crashHandler, String message) {
        crashHandler.showErrorAndFinish(message);
    }
}
