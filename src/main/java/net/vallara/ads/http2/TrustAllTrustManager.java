package net.vallara.ads.http2;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 跳过验证.
 */
final class TrustAllTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
