package net.vallara.ads.http2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 跳过主机名验证.
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {

    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }

}
