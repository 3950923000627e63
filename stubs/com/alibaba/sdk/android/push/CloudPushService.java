package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push SDK's push service (Alibaba EMAS push, not on Maven Central). There is no
 * push channel here: register gives this install a device id of its own, kept in the stand-in's
 * preferences, and answers on the main thread; without a network it fails.
 */
public class CloudPushService {
    private String deviceId;

    public void register(Context context, final CommonCallback callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            main.post(() -> callback.onFailed("network", "no network connection"));
            return;
        }
        SharedPreferences prefs = app.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        main.post(() -> callback.onSuccess("registered " + deviceId));
    }

    /**
     * Null until a registration has succeeded.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
