/*
 * Log tag constants; the test tag is the base tag plus "-Test".
 */
package net.vallara.ads.placement;

public class AdLogTags {
    public static final String TAG = "AcdAd";
    public static final String TEST_TAG = TAG + "-Test";
}
