package app.reader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads one cover at a time through static fields. A second loadCover call overwrites cacheKey and
 * callback, so an earlier request's result is saved and reported under the newer values.
 */
public class CoverLoader {
    public static ToggleListener callback;
    // Receives download results: what 0 = failure, what 1 = image bytes to decode and save.
    @SuppressLint("HandlerLeak")
    public static final Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (callback != null)
                        callback.onChanged(false);
                    break;
                case 1:
                    byte[] data = (byte[]) msg.obj;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (cacheKey != null)
                        BitmapDecoder.save(bitmap, cacheKey);
                    if (callback != null)
                        callback.onChanged(true);
                    break;
                default:
            }
        }
    };
    public static String cacheKey;

    public static Handler getImageHandler() {
        return imageHandler;
    }

    public static ToggleListener getCallback() {
        return callback;
    }

    public static String getCacheKey() {
        return cacheKey;
    }

    public static void loadCover(String url, String cacheKey, ToggleListener callback) {
        // Set before the request starts, because imageHandler reads both fields when the response
        // arrives.
        CoverLoader.cacheKey = cacheKey;
        CoverLoader.callback = callback;

        OkHttpClient client = new OkHttpClient();
        Request.Builder com = new Request.Builder();
        com.url(url);
        client.newCall(com.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // requireNonNull throws NullPointerException when the response yields null. The
                // bytes travel in a Message so decoding and saving run on the Handler's thread,
                // not the response callback's.
                byte[] data = Objects.requireNonNull(response.body()).bytes();
                Message message = getImageHandler().obtainMessage();
                message.obj = data;
                message.what = 1;
                getImageHandler().sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException becomes message 0, which reports false to the callback.
                getImageHandler().sendEmptyMessage(0);
            }
        });
    }
}
