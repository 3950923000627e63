package com.telnevex.commons.keepcenter;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The network state for the keep center, and the signature of its socket URL: an HMAC-SHA256 of
 * the device name space under the configured hash key, in lowercase hex.
 */
class NetworkUtils {

    static boolean isNetworkConnected(Context context) {
        return net.vallara.ads.placement.NetworkUtils.isNetworkConnected(
                net.vallara.ads.placement.NetworkUtils.getActiveNetworkInfo(context));
    }

    static byte[] toKey(String hashKey) {
        return hashKey.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * "" when there is no key to sign with.
     */
    static String sign(String text, byte[] key) {
        if (key.length == 0) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
