package com.welvanor.common.config;

import com.welvanor.common.utils.IRGLog;

public class RemoteConfigUtils {

    /**
     * IRGConfig answers fixed values and keeps no remote config, so there is nothing to fetch into;
     * the request is only logged.
     */
    public static void fetchRemote(boolean immediately) {
        IRGLog.d("RemoteConfigUtils", "fetchRemote(" + immediately + "): IRGConfig keeps no remote config");
    }
}
