package com.ad.adcaffe.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the Wi-Fi facts that ad requests send: this device's MAC address and the network's SSID
 * and BSSID.
 */
class DeviceInfoTask implements Runnable {
    final AdCaffeManager manager;

    DeviceInfoTask(AdCaffeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            WifiManager wifiManager = (WifiManager) manager.mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null) {
                AdCaffeManager.macAddress = info.getMacAddress();
                AdCaffeManager.ssid = info.getSSID();
                AdCaffeManager.wifiMac = info.getBSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
