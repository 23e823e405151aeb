/*
 * Fetches a page body for a URL and wraps the outcome in a RequestBody instead of throwing. On
 * success the body holds the fetched text, a true flag and NullFactory.none(). Any exception,
 * whether raised while building or while calling, yields an empty string, false and that
 * exception.
 */
package com.dalvorio.api.http;

import com.torsazo.purereader.utils.tool.operate.factory.NullFactory;

import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import useragent.UserAgent;

public final class FreedomHttpApiKt {
    @Nullable
    public static final Object requestHtmlBody(@NotNull String htmlUrl, @NotNull Continuation<? super RequestBody> receiver) {
        RequestBody body;
        try {
            // A new client is built for every request, and three of its builder settings each
            // receive 15 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .c(15L, TimeUnit.SECONDS)
                    .R(15L, TimeUnit.SECONDS)
                    .U(15L, TimeUnit.SECONDS)
                    .S(true)
                    .build();
            Request request = new Request.Builder()
                    .m("User-Agent")
                    .a("User-Agent", UserAgent.Companion.getDefault())
                    .s(htmlUrl)
                    .c()
                    .build();
            Call okCall = client.newCall(request);
            // This inner catch covers the call chain on okCall, and the outer one covers building
            // the client and the request.
            try {
                body = new RequestBody(okCall.C().a().u(), true, NullFactory.none());
            } catch (Exception throwable) {
                body = new RequestBody("", false, throwable);
            }
        } catch (Exception throwable) {
            body = new RequestBody("", false, throwable);
        }
        return body;
    }
}
