package com.elmevia.idle;

import app.ads.AdActiveHelper;

import com.telnevex.app.framework.IRGApplication;

/**
 * The program's Application: the framework's IRGApplication, which also starts the ad SDK in
 * every process and switches the ad placements on in the main one. It names no config file,
 * since the framework reads none.
 */
public class IdleApplication extends IRGApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AdActiveHelper.getInstance().init(this);
        if (isMainProcess()) {
            AdActiveHelper.getInstance().initAdOnMainProcess(this);
        }
    }
}
