package app.reader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Objects;

import app.reader.oOoOO0O;
import app.reader.oOoOOo;
import app.reader.oOoOOo0;
import app.reader.oOoOOo0O;
import app.reader.oOooOooO;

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

        oOooOooO client = new oOooOooO();
        oOoOOo0.OooO00o com = new oOoOOo0.OooO00o();
        com.b(url);
        client.a(com.a()).a(new oOoOOo0O() {
            @Override
            public void a(oOoOO0O call, oOoOOo response) throws IOException {
                // requireNonNull throws NullPointerException when the response yields null. The
                // bytes travel in a Message so decoding and saving run on the Handler's thread,
                // not the response callback's.
                byte[] data = Objects.requireNonNull(response.a_7()).b_2();
                Message message = getImageHandler().obtainMessage();
                message.obj = data;
                message.what = 1;
                getImageHandler().sendMessage(message);
            }

            @Override
            public void a(oOoOO0O call, IOException e) {
                // Any IOException becomes message 0, which reports false to the callback.
                getImageHandler().sendEmptyMessage(0);
            }
        });
    }
}
