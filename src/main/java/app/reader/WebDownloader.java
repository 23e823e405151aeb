/*
 * Downloads a file by letting a WebView load a page and catching the download that the page
 * starts. The captured URL is then fetched with HttpURLConnection in an AsyncTask, which writes it
 * to the given path. The task reports through Message codes to a Handler, which turns them into
 * listener calls: 0 progress percent, 1 cancel, 2 error id 0, 3 error id 1, 5 complete. A delayed
 * check reports a timeout if the page has not started a download in time, and destroys the WebView
 * either way. The listener field is shared by the WebView callbacks and the handler, and each
 * startDownload call replaces it.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 使用浏览器的方式下载文件
 * */
@SuppressLint("SetJavaScriptEnabled")
public class WebDownloader {

    public DownloadListener2 listener;

    public DownloadTask task;

    /**
     * Set once the page hands over a download and read by the timeout check. It is never set back
     * to false in this class.
     */
    public boolean downloading=false;

    public void startDownload(Context c, String url, final String path, final int timeout, DownloadListener2 dl) {
        // A null listener throws before any WebView is created.
        if (null != dl) {
            this.listener = dl;

            WebView wt = new WebView(c);
            wt.getSettings().setJavaScriptEnabled(true);
            wt.requestFocus();
            wt.setWebViewClient(new WebViewClient());
            wt.loadUrl(url);

            listener.onPrepare();

            // The task fetches url1, the address the page asked to download, not the url that was
            // loaded.
            wt.setDownloadListener((url1, userAgent, contentDisposition, mimetype, contentLength) -> {

                downloading=true;

                try {

                    // The target is recreated empty before fetching. A path with no parent
                    // directory makes getParentFile return null, and that exception, like any
                    // other here, becomes onError id 3 with no task started.
                    new File(path).getParentFile().mkdirs();

                    if(new File(path).exists()){

                        new File(path).delete();
                    }

                    new File(path).createNewFile();
                } catch (Exception e) {

                    listener.onError(3, "无法创建下载临时文件："+TaskRunner.describeError(e));
                    return;
                }

                task = new DownloadTask(handler);
                task.execute(url1, path);
                listener.onStart();
            });

            // If nothing has started by then, loading stops and onTimeout fires. The WebView is
            // destroyed whether or not a download began, since the task no longer needs it.
            ValueUtils.runDelayed(timeout, () -> {
                if(!downloading){
                    wt.stopLoading();
                    listener.onTimeout();
                }
                wt.destroy();
                return null;
            });

        } else {
            throw new RuntimeException("You must set a non-null listener on begin download");
        }
    }

    /**
     * With no task yet this does nothing. A cancelled task reports only through onCancelled, so
     * the listener hears onCancel instead of complete or error, and any exception from cancel is
     * swallowed.
     */
    public void cancel() {
        try {
            if (null != task) {
                task.cancel(true);
            }
        } catch (Exception e) {
        }
    }

    public interface DownloadListener2 {
        void onProgress(long progress);

        void onCancel();

        void onError(int id, String desc);

        void onPrepare();

        void onStart();

        void onTimeout();

        void onComplete();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread constructing WebDownloader, so
     * that thread needs a Looper, and every listener call runs on it.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes not listed here are ignored.
            switch (msg.what) {
                case 0:
                    listener.onProgress(((long) msg.obj));
                    break;
                case 1:
                    listener.onCancel();
                    break;
                case 2:
                    listener.onError(0, ((String) msg.obj));
                    break;
                case 3:
                    listener.onError(1, ((String) msg.obj));
                    break;
                case 5:
                    listener.onComplete();
                    break;
            }
        }
    };

    public static class DownloadTask extends AsyncTask<String, Void, Void> {

        /**
         * total comes from Content-Length and is -1 when unknown. current stays -1 until the
         * stream is open, so a failure before reading leaves current unequal to total.
         */
        public long total = 0;
        public long current = -1;

        private boolean failed = false;

        public final Handler handler;

        public DownloadTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(String... params) {
            if (!isCancelled()) {
                OutputStream os = null;
                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(params[0]);
                    conn = (HttpURLConnection) url.openConnection();
                    // These 15-second limits cover the HTTP fetch only; startDownload's timeout
                    // covers just the wait for the page.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);

                    is = conn.getInputStream();

                    os = new FileOutputStream(params[1]);

                    // Each 10240-byte read is written out and then posts its own progress message.
                    byte[] bs = new byte[10240];
                    int len = -1;

                    total = conn.getContentLength();

                    current = 0;

                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                        current += len;
                        Message msg = Message.obtain();
                        msg.what = 0;
                        // Percent is computed in long arithmetic: with total 200000 and current
                        // 50000, 5000000/200000 gives 25. When the length is unknown the value is
                        // 0L, boxed as a Long to match the handler's cast.
                        msg.obj = total > 0 ? current * 100 / total : 0L;
                        this.handler.sendMessage(msg);
                    }
                    // With no Content-Length, total adopts the byte count so that onPostExecute
                    // treats a fully read stream as complete.
                    if (total < 0) {
                        total = current;
                    }
                    is.close();
                } catch (IOException e) {
                    // An IOException after cancellation posts nothing. Otherwise failed is set so
                    // that onPostExecute posts no second message, and the listener gets onError id
                    // 0.
                    if (!isCancelled()) {
                        failed = true;
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "目标地址已失效";
                        this.handler.sendMessage(msg);
                    }
                } finally {
                    if (null != conn) {
                        conn.disconnect();
                    }
                    if (null != os) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            // A close failure posts error id 1 but leaves failed false, so
                            // onPostExecute still posts its own result.
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = "下载过程发生错误";
                            this.handler.sendMessage(msg);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            if (failed) {
                return;
            }
            final Message msg = Message.obtain();
            // Success is judged only by byte count: bytes read must equal the Content-Length,
            // or, when no length is sent, the count read to the end of the stream.
            // Anything else becomes error id 1 with the generic text.
            msg.what = current == total ? 5 : 3;
            msg.obj = "下载过程发生错误";
            this.handler.sendMessage(msg);
        }

        @Override
        public void onCancelled() {
            // AsyncTask calls this instead of onPostExecute after cancel, so code 1 is the only
            // final message for a cancelled task.
            super.onCancelled();
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = "";
            this.handler.sendMessage(msg);
        }
    }
}
