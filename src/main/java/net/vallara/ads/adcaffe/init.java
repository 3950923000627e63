/*
 * Starts SDK initialization through AdCommon.initAsync on the ThreadManager handler; the runnable
 * is called after the attempt, whether or not it succeeded.
 */
package net.vallara.ads.adcaffe;

import android.app.Application;
import android.os.Handler;

import net.vallara.ads.common.ThreadManager;

/**
 * 初始化工具类
 */
public class init {

    public static void setDebug(boolean debug) {
    }

    /**
     * receives application object and initialize the sdk
     */
    public static void initialize(Application application, Runnable runnable) {
        Handler handler = ThreadManager.getInstance().getHandler();
        AdCommon.initAsync(application, runnable, handler);
    }
}
