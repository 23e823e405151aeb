package app.reader;

import android.content.Context;

import app.reader.oOOOOoo0;
import app.reader.oOOOo0Oo;
import app.reader.oOOOo0oo;
import app.reader.oOOOoO;

/**
 * Holds the path, text, timeout and callbacks for one WebDownloader run. start() creates the
 * downloader and routes each listener event to one of these callbacks.
 */
public final class TaskBuilder {
    public String path;
    public String text;
    public WebDownloader task;
    public final Context context;
    public oOOOOoo0<oOOOoO> onCompleteCallback;
    public oOOOOoo0<oOOOoO> onCancelCallback;
    public oOOOOoo0<oOOOoO> onEndCallback;
    public oOOOOoo0<oOOOoO> onStartCallback;
    public oOOOOoo0<oOOOoO> onNotifyCallback;
    public oOOOo0oo<? super Integer, ? super String, oOOOoO> onErrorCallback;
    public oOOOo0Oo<? super Long, oOOOoO> onProgressCallback;
    /**
     * Read only when start() calls startDownload, so changing it later has no effect on a task
     * already running.
     */
    public int timeoutMillis = 5000;

    public TaskBuilder(Context context) {
        this.context = context;
        // Both strings start empty rather than null, so start() never passes null unless a setter
        // stores one.
        this.path = "";
        this.text = "";
    }

    /**
     * The listener in start() reads callbacks through these accessors at event time, so a callback
     * replaced after start() still receives later events.
     */
    public static final oOOOOoo0 getOnCompleteCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onCompleteCallback;
    }

    public static final oOOOOoo0 getOnCancelCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onCancelCallback;
    }

    public static final oOOOOoo0 getOnEndCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onEndCallback;
    }

    public static final oOOOOoo0 getOnStartCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onStartCallback;
    }

    public static final oOOOOoo0 getOnNotifyCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onNotifyCallback;
    }

    public static final oOOOo0Oo getOnProgressCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onProgressCallback;
    }

    public static final oOOOo0oo getOnErrorCallback(TaskBuilder taskBuilder) {
        return taskBuilder.onErrorCallback;
    }

    public final void setPath(String str) {
        this.path = str;
    }

    public final void setOnEndCallback(oOOOOoo0<oOOOoO> function0) {
        this.onEndCallback = function0;
    }

    public final void setOnStartCallback(oOOOOoo0<oOOOoO> function0) {
        this.onStartCallback = function0;
    }

    public final void setOnNotifyCallback(oOOOOoo0<oOOOoO> function0) {
        this.onNotifyCallback = function0;
    }

    public final void setOnCancelCallback(oOOOOoo0<oOOOoO> function0) {
        this.onCancelCallback = function0;
    }

    public final void setOnErrorCallback(oOOOo0oo<? super Integer, ? super String, oOOOoO> action2) {
        this.onErrorCallback = action2;
    }

    public final void setOnCompleteCallback(oOOOOoo0<oOOOoO> function0) {
        this.onCompleteCallback = function0;
    }

    public final void setOnProgressCallback(oOOOo0Oo<? super Long, oOOOoO> function1) {
        this.onProgressCallback = function1;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String str) {
        this.text = str;
    }

    /**
     * Returns null if start() was never called; otherwise it asks the current downloader to cancel
     * and returns oOOOoO.a.
     */
    public final oOOOoO cancel() {
        WebDownloader webDownloader = this.task;
        oOOOoO result;
        if (webDownloader != null) {
            webDownloader.cancel();
            result = oOOOoO.a;
        } else {
            result = null;
        }
        return result;
    }

    public final TaskBuilder start() {
        // Each call replaces task with a new downloader, and cancel() then reaches only the newest
        // one.
        this.task = new WebDownloader();
        WebDownloader webDownloader = this.task;
        if (webDownloader != null) {
            webDownloader.startDownload(this.context, this.path, this.text, this.timeoutMillis, new WebDownloader.DownloadListener2() {
                @Override
                public void onProgress(long j) {
                    TaskBuilder.this.onLoading(true);
                    oOOOo0Oo function1 = getOnProgressCallback(TaskBuilder.this);
                    if (function1 != null) {
                        oOOOoO invoke = (oOOOoO) function1.a(Long.valueOf(j));
                    }
                }

                @Override
                public void onTimeout() {
                    TaskBuilder.this.onLoading(false);
                    // On timeout, error and cancel, the file resolved from text is deleted before
                    // the callback runs. The callback therefore sees the file already removed.
                    FileUtilsKt.deleteFile(FileUtilsKt.resolveFile(TaskBuilder.this.getText()));
                    oOOOOoo0 function0 = getOnNotifyCallback(TaskBuilder.this);
                    if (function0 != null) {
                        oOOOoO invoke = (oOOOoO) function0.a_3();
                    }
                }

                @Override
                public void onComplete() {
                    TaskBuilder.this.onLoading(false);
                    oOOOOoo0 function0 = getOnCancelCallback(TaskBuilder.this);
                    if (function0 != null) {
                        oOOOoO invoke = (oOOOoO) function0.a_3();
                    }
                }

                @Override
                public void onPrepare() {
                    TaskBuilder.this.onLoading(true);
                    oOOOOoo0 function0 = getOnEndCallback(TaskBuilder.this);
                    if (function0 != null) {
                        oOOOoO invoke = (oOOOoO) function0.a_3();
                    }
                }

                @Override
                public void onStart() {
                    TaskBuilder.this.onLoading(true);
                    oOOOOoo0 function0 = getOnStartCallback(TaskBuilder.this);
                    if (function0 != null) {
                        oOOOoO invoke = (oOOOoO) function0.a_3();
                    }
                }

                @Override
                public void onError(int i, String str) {
                    TaskBuilder.this.onLoading(false);
                    FileUtilsKt.deleteFile(FileUtilsKt.resolveFile(TaskBuilder.this.getText()));
                    oOOOo0oo action2 = getOnErrorCallback(TaskBuilder.this);
                    if (action2 != null) {
                        // A null message becomes "", so the error callback never receives null
                        // text.
                        if (str == null) {
                            str = "";
                        }
                        oOOOoO invoke = (oOOOoO) action2.a(i, str);
                    }
                }

                @Override
                public void onCancel() {
                    TaskBuilder.this.onLoading(false);
                    FileUtilsKt.deleteFile(FileUtilsKt.resolveFile(TaskBuilder.this.getText()));
                    oOOOOoo0 function0 = getOnCompleteCallback(TaskBuilder.this);
                    if (function0 != null) {
                        oOOOoO invoke = (oOOOoO) function0.a_3();
                    }
                }
            });
        }
        return this;
    }

    public final void onLoading(boolean z) {
    }
}
