/*
 * Downloads a cover image over HTTP with OkHttp, decodes it on the thread of a shared Handler,
 * saves a decoded bitmap through BitmapDecoder.save under the given key, and reports the outcome
 * through a ToggleListener. loadCover starts the request, and the network callbacks pack the
 * bytes, key and listener into a message that handleMessage reads back by position.
 */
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
 * Loads covers. Each result message carries its own request's key and callback, so a second
 * loadCover call before the first answer does not mix the two up.
 */
public class CoverLoader {
    /**
     * Holds only the listener from the most recent loadCover call; results use the listener
     * carried in each message instead.
     */
    public static ToggleListener callback;
    // Receives download results as {bytes, cache key, callback}: what 0 = failure, what 1 = image
    // bytes to decode and save; bytes that are no image count as a failure.
    @SuppressLint("HandlerLeak")
    public static final Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] result = (Object[]) msg.obj;
            ToggleListener callback = (ToggleListener) result[2];
            switch (msg.what) {
                case 0:
                    if (callback != null)
                        callback.onChanged(false);
                    break;
                case 1:
                    byte[] data = (byte[]) result[0];
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Saving is skipped when decoding failed or no key was given, but the listener
                    // is still told the outcome.
                    if (bitmap != null && result[1] != null)
                        BitmapDecoder.save(bitmap, (String) result[1]);
                    if (callback != null)
                        callback.onChanged(bitmap != null);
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
        CoverLoader.cacheKey = cacheKey;
        CoverLoader.callback = callback;

        OkHttpClient client = new OkHttpClient();
        Request.Builder com = new Request.Builder();
        com.url(url);
        client.newCall(com.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read for any status. A non-success response still sends its bytes,
                // but as what 0, so they are never decoded.
                byte[] data = Objects.requireNonNull(response.body()).bytes();
                Message message = getImageHandler().obtainMessage();
                message.obj = new Object[]{data, cacheKey, callback};
                message.what = response.isSuccessful() ? 1 : 0;
                getImageHandler().sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                getImageHandler().obtainMessage(0, new Object[]{null, cacheKey, callback}).sendToTarget();
            }
        });
    }
}
