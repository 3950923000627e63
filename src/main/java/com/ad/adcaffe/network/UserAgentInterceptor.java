/*
 * An OkHttp interceptor that copies each outgoing request with one header set, then passes it on
 * down the chain.
 */
package com.ad.adcaffe.network;

import net.vallara.ads.common.AppContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends every tracker request with the device's user agent.
 */
class UserAgentInterceptor implements Interceptor {
    final HttpClient client;

    UserAgentInterceptor(HttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already on the request rather than adding a second one,
        // and the value is asked of the client anew on every request.
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", client.getUserAgent(AppContext.getContext()))
                .build());
    }
}
