/*
 * Wraps one process-wide OkHttp client with a 10-second connect timeout and a UserAgentInterceptor
 * given this instance. The client is shared through a lazily loaded holder class. get and
 * getNoCache enqueue asynchronous GET requests and report to the caller's OkHttp Callback.
 * getUserAgent builds a user-agent string restricted to printable ASCII.
 */
package com.ad.adcaffe.network;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    private OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new UserAgentInterceptor(this))
                .build();
    }

    public static HttpClient getInstance() {
        return Holder.instance;
    }

    // Escapes every character outside printable ASCII as \\uXXXX so the value is safe as a header.
    String getUserAgent(Context context) {
        String userAgent = null;
        // Below API 17 (JELLY_BEAN_MR1), or when WebSettings throws, the method falls back to the
        // JVM's http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        // A null user agent gives length 0, so the method returns an empty string.
        int length = userAgent != null ? userAgent.length() : 0;
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }

    public void get(@NonNull String url, @NonNull Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * CacheControl.FORCE_NETWORK makes OkHttp skip any cached response and always fetch from the
     * network.
     */
    public void getNoCache(@NonNull String url, @NonNull Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The holder class is loaded only on the first getInstance call. The single client is
     * therefore created lazily, and JVM class initialization runs that creation once.
     */
    private static class Holder {
        private static final HttpClient instance = new HttpClient();
    }
}
