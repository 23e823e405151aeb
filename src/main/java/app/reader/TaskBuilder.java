/*
 * Collects settings and optional Kotlin function callbacks for a WebDownloader run, and in start()
 * adapts the downloader's listener events into those callbacks. The setters must be called before
 * start(), because start() reads url, filePath and timeoutMillis once when it hands them to
 * startDownload. The callbacks are looked up at event time, so replacing one after start() still
 * takes effect. Every event first calls onLoading, and timeout, error and cancel also delete the
 * file at filePath before their callback runs.
 */
package app.reader;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Holds the url, filePath, timeout and callbacks for one WebDownloader run. start() creates the
 * downloader and routes each listener event to one of these callbacks.
 */
public final class TaskBuilder {
    public String url;
    public String filePath;
    /**
     * Null until start() runs; each call to start() replaces it with a fresh downloader.
     */
    public WebDownloader task;
    public final Context context;
    public Function0<Unit> onCancelCallback;
    public Function0<Unit> onCompleteCallback;
    public Function0<Unit> onPrepareCallback;
    public Function0<Unit> onStartCallback;
    public Function0<Unit> onTimeoutCallback;
    public Function2<? super Integer, ? super String, Unit> onErrorCallback;
    public Function1<? super Long, Unit> onProgressCallback;
    /**
     * Passed unchanged to startDownload; this class has no setter for it, so it stays 5000 unless
     * the public field is written directly.
     */
    public int timeoutMillis = 5000;

    /**
     * url and filePath start as empty strings rather than null, so start() passes null only if a
     * setter was given one.
     */
    public TaskBuilder(Context context) {
        this.context = context;
        this.url = "";
        this.filePath = "";
    }

    /**
     * These static readers take the builder explicitly; the listener in start() uses them to fetch
     * whichever callback is set when each event arrives.
     */
    public static final Function0 getOnCancelCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onCancelCallback;
    }

    public static final Function0 getOnCompleteCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onCompleteCallback;
    }

    public static final Function0 getOnPrepareCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onPrepareCallback;
    }

    public static final Function0 getOnStartCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onStartCallback;
    }

    public static final Function0 getOnTimeoutCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onTimeoutCallback;
    }

    public static final Function1 getOnProgressCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onProgressCallback;
    }

    public static final Function2 getOnErrorCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onErrorCallback;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final void setOnPrepareCallback(Function0<Unit> function0) {
        this.onPrepareCallback = function0;
    }

    public final void setOnStartCallback(Function0<Unit> function0) {
        this.onStartCallback = function0;
    }

    public final void setOnTimeoutCallback(Function0<Unit> function0) {
        this.onTimeoutCallback = function0;
    }

    public final void setOnCompleteCallback(Function0<Unit> function0) {
        this.onCompleteCallback = function0;
    }

    public final void setOnErrorCallback(Function2<? super Integer, ? super String, Unit> action2) {
        this.onErrorCallback = action2;
    }

    public final void setOnCancelCallback(Function0<Unit> function0) {
        this.onCancelCallback = function0;
    }

    public final void setOnProgressCallback(Function1<? super Long, Unit> function1) {
        this.onProgressCallback = function1;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String str) {
        this.filePath = str;
    }

    /**
     * Returns null if start() was never called; otherwise it asks the current downloader to cancel
     * and returns Unit.INSTANCE.
     */
    public final Unit cancel() {
        WebDownloader webDownloader = this.task;
        Unit result;
        if (webDownloader != null) {
            webDownloader.cancel();
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Each call builds a new downloader and overwrites task without cancelling the previous one,
     * so cancel() then reaches only the latest run.
     */
    public final TaskBuilder start() {
        this.task = new WebDownloader();
        WebDownloader webDownloader = this.task;
        if (webDownloader != null) {
            webDownloader.startDownload(this.context, this.url, this.filePath, this.timeoutMillis, new WebDownloader.DownloadListener2() {
                @Override
                public void onProgress(long j) {
                    // Every progress event reports loading as true and forwards its long value,
                    // boxed as Long.
                    TaskBuilder.this.onLoading(true);
                    Function1 function1 = getOnProgressCallback(TaskBuilder.this);
                    if (function1 != null) {
                        Unit invoke = (Unit) function1.invoke(Long.valueOf(j));
                    }
                }

                @Override
                public void onTimeout() {
                    TaskBuilder.this.onLoading(false);
                    // On timeout, error and cancel, the file at filePath is deleted before
                    // the callback runs. The callback therefore sees the file already removed.
                    FileUtilsKt.deleteFile(FileUtilsKt.toFile(TaskBuilder.this.getFilePath()));
                    Function0 function0 = getOnTimeoutCallback(TaskBuilder.this);
                    if (function0 != null) {
                        Unit invoke = (Unit) function0.invoke();
                    }
                }

                @Override
                public void onComplete() {
                    // Completion leaves the downloaded file in place; only timeout, error and
                    // cancel delete it.
                    TaskBuilder.this.onLoading(false);
                    Function0 function0 = getOnCompleteCallback(TaskBuilder.this);
                    if (function0 != null) {
                        Unit invoke = (Unit) function0.invoke();
                    }
                }

                @Override
                public void onPrepare() {
                    TaskBuilder.this.onLoading(true);
                    Function0 function0 = getOnPrepareCallback(TaskBuilder.this);
                    if (function0 != null) {
                        Unit invoke = (Unit) function0.invoke();
                    }
                }

                @Override
                public void onStart() {
                    TaskBuilder.this.onLoading(true);
                    Function0 function0 = getOnStartCallback(TaskBuilder.this);
                    if (function0 != null) {
                        Unit invoke = (Unit) function0.invoke();
                    }
                }

                @Override
                public void onError(int i, String str) {
                    TaskBuilder.this.onLoading(false);
                    // Deletion happens here even when no error callback is set, following the same
                    // delete-before-callback order as onTimeout.
                    FileUtilsKt.deleteFile(FileUtilsKt.toFile(TaskBuilder.this.getFilePath()));
                    Function2 action2 = getOnErrorCallback(TaskBuilder.this);
                    if (action2 != null) {
                        // A null message becomes an empty string, so the error callback always
                        // receives a non-null String together with the code.
                        if (str == null) {
                            str = "";
                        }
                        Unit invoke = (Unit) action2.invoke(i, str);
                    }
                }

                @Override
                public void onCancel() {
                    TaskBuilder.this.onLoading(false);
                    FileUtilsKt.deleteFile(FileUtilsKt.toFile(TaskBuilder.this.getFilePath()));
                    Function0 function0 = getOnCancelCallback(TaskBuilder.this);
                    if (function0 != null) {
                        Unit invoke = (Unit) function0.invoke();
                    }
                }
            });
        }
        return this;
    }

    /**
     * Called with true on prepare, start and progress, and with false on complete, timeout, error
     * and cancel; its body is empty, so these calls change nothing in this class.
     */
    public final void onLoading(boolean z) {
    }
}
