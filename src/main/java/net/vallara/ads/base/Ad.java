package net.vallara.ads.base;

import android.app.Activity;

/**
 * A loaded ad of one vendor. It is valid for the vendor's expire time from loading, is ordered by
 * its vendor's CPM, and is released once.
 */
public abstract class Ad {
    public interface ValidityListener {
        void onAdRefreshed(Ad ad);

        void onAdInvalid(Ad ad);
    }

    public interface DisposeListener {
        void onAdDisposed(Ad ad);
    }

    private final VendorConfig vendorConfig;
    private final long expiredTime;
    protected Activity loadActivity;
    protected String packageName;
    protected ValidityListener validityListener;
    protected DisposeListener disposeListener;
    private String uiTag;
    private boolean released;

    protected Ad(VendorConfig vendorConfig) {
        this.vendorConfig = vendorConfig;
        this.expiredTime = System.currentTimeMillis() + vendorConfig.getExpireSeconds() * 1000L;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public float getCpmInfo() {
        return vendorConfig.getCpm();
    }

    public float getEcpm() {
        return vendorConfig.getEcpm();
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiredTime;
    }

    /**
     * The Activity the ad was loaded with, for vendors that need one; null otherwise.
     */
    public Activity getLoadActivity() {
        return loadActivity;
    }

    /**
     * The package of the advertised app, when the ad promotes one.
     */
    public String getPackageName() {
        return packageName;
    }

    public String getAdinfo() {
        return vendorConfig.getDescription() + (packageName != null ? " package=" + packageName : "");
    }

    /**
     * Whether the other ad shows the same thing. A plain ad is only equal to itself.
     */
    public boolean equalsAd(Ad other) {
        return other == this;
    }

    public void setUITag(String uiTag) {
        this.uiTag = uiTag;
    }

    /**
     * Ads with an icon or an image fetch them ahead of showing; others have nothing to fetch.
     */
    public void preLoadIcon() {
    }

    public void preLoadImage() {
    }

    public void setAdExpireListener(ValidityListener listener) {
        validityListener = listener;
    }

    public void setAdCacheExpireListener(DisposeListener listener) {
        disposeListener = listener;
    }

    public final void release() {
        if (!released) {
            released = true;
            doRelease();
        }
    }

    protected void doRelease() {
    }
}
