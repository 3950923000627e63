/*
 * Holds shared-preference key strings for the installation identifier and for the first and last
 * launch records.
 */
package com.telnevex.app.framework.inner;

public class LaunchConstant {
    public static final String KEY_PREF_INSTALLATION_UUID = "irg.app.application.installation_uuid";
    public static final String KEY_PREF_FIRST_LAUNCH_INFO = "irg.app.application.first_launch_info";
    public static final String KEY_PREF_LAST_LAUNCH_INFO = "irg.app.application.last_launch_info";
}
