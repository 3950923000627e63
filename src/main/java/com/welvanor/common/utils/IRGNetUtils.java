package com.welvanor.common.utils;

import android.content.Context;
import android.net.NetworkInfo;

import net.vallara.ads.placement.NetworkUtils;

public class IRGNetUtils {

    /**
     * The type of the connected network, e.g. "WIFI" or "MOBILE", or "NONE".
     */
    public static String getNetWorkTypeName(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return NetworkUtils.isNetworkConnected(info) ? info.getTypeName() : "NONE";
    }
}
