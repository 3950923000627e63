package com.telnevex.commons.utils;

import android.content.Context;

/**
 * The app's channel info, from ChannelInfoCacheUtils: the whole "Store_Media_Channel_Agency_Custom"
 * text, or the store alone.
 */
public class ChannelInfoUtil {

    public static String getChannelInfo(Context context) {
        return ChannelInfoCacheUtils.getInstance().getChannelInfo();
    }

    public static String getStore(Context context) {
        return ChannelInfoCacheUtils.getInstance().getChannelInfoByKey("Store");
    }
}
