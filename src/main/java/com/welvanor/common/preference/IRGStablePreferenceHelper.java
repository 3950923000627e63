package com.welvanor.common.preference;

import android.content.Context;

import com.telnevex.app.framework.IRGApplication;

/**
 * The app's default preferences file with its *InterProcess methods on the provider's _STABLE
 * methods, which read and write SharedPreferences directly instead of the provider's memory cache.
 */
public class IRGStablePreferenceHelper extends PreferenceUsageGuard {

    private IRGStablePreferenceHelper(Context context) {
        init(context, defaultFileName(context));
        methodSuffix = "_STABLE";
    }

    public static IRGStablePreferenceHelper getDefault() {
        return new IRGStablePreferenceHelper(IRGApplication.getContext());
    }
}
