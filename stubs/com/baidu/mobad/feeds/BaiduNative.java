package com.baidu.mobad.feeds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu ad SDK (not on Maven Central): a native ad request for one placement id,
 * answered on the next turn of the main looper with one ad made on the device; without a network
 * connection it fails.
 */
public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode code);
    }

    private final Context context;
    private final String placeId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(placeId)));
            } else {
                listener.onNativeFail(NativeErrorCode.NETWORK_ERROR);
            }
        });
    }
}
