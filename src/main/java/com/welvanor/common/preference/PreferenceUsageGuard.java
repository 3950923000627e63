package com.welvanor.common.preference;

import com.welvanor.common.utils.IRGLog;

import java.util.HashMap;
import java.util.Map;

/*
 In debug builds, remembers the flag first used for each key and throws when the same key
 is later used with the other flag value.
 */
abstract class PreferenceUsageGuard extends IRGPreferenceHelper {

    private static Map<String, Boolean> usageFlags = new HashMap<String, Boolean>();

    /**
     * The first call for a key fixes its expected put flag, and later calls with the same flag
     * pass. Release builds skip the check and record nothing.
     */
    protected static void throwExceptionIfUseIncorrectMethod(String key, boolean put, String errorInfo) {
        if(!IRGLog.isDebugging()) {
            return;
        }
        Boolean isPut = usageFlags.get(key);
        if(isPut == null) {
            usageFlags.put(key, put ? Boolean.TRUE : Boolean.FALSE);
        } else if(isPut != put) {
            throw new RuntimeException(errorInfo);
        }
    }
}
