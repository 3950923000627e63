package com.ad.adcaffe.network;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import g.M;
import g.O;
import g.i_2;

import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. The constructor is private, so obtain it through getInstance.
 */
public class HttpClient {
    private M client;

    private HttpClient() {
        client = new M.a_2()
                .d(10000L, TimeUnit.MILLISECONDS)
                .a(new UserAgentInterceptor(this))
                .a();
    }

    public static HttpClient getInstance() {
        return Holder.instance;
    }

    // Escapes every character outside printable ASCII as \\uXXXX so the value is safe as a header.
    private String getUserAgent(Context context) {
        String userAgent = null;
        // WebSettings.getDefaultUserAgent only exists from API 17. Older devices, and any failure
        // reading it, fall back to the JVM's http.agent property.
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
        // A null user agent produces an empty string rather than an exception.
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

    public void get(@NonNull String url, @NonNull i_2 callback) {
        O request = new O.a_2()
                .c(url)
                .a();
        client.a(request).a(callback);
    }

    public void getNoCache(@NonNull String url, @NonNull i_2 callback) {
        O request = new O.a_2()
                .c(url)
                .i()
                .a();
        client.a(request).a(callback);
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, which gives lazy,
     * thread-safe creation without explicit locking.
     */
    private static class Holder {
        private static final HttpClient instance = new HttpClient();
    }
}
