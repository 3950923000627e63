package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK (not on Maven Central). It answers as on a device without OAID
 * support: the listener hears "not supported" with no supplier, and the result is the SDK's
 * "device not support" code.
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return 1008612;
    }
}
