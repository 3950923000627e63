package net.vallara.ads.base;

import android.app.Activity;

import net.vallara.ads.common.ThreadManager;

/**
 * A loaded ad of one vendor. It is valid for the vendor's expire time from loading, is ordered by
 * its vendor's CPM, and is released once. Its validity listener hears when it expires, on the main
 * thread, and its dispose listener when it is released.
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
    private float cpm;
    private float ecpm;
    protected Activity loadActivity;
    protected String packageName;
    protected ValidityListener validityListener;
    protected DisposeListener disposeListener;
    private String uiTag;
    private boolean released;
    private final Runnable expiry = () -> {
        if (validityListener != null) {
            validityListener.onAdInvalid(this);
        }
    };

    protected Ad(VendorConfig vendorConfig) {
        this.vendorConfig = vendorConfig;
        this.expiredTime = System.currentTimeMillis() + vendorConfig.getExpireSeconds() * 1000L;
        this.cpm = vendorConfig.getCpm();
        this.ecpm = vendorConfig.getEcpm();
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    /**
     * The vendor's CPM, or the price a bidder's ad was won at.
     */
    public float getCpmInfo() {
        return cpm;
    }

    public float getEcpm() {
        return ecpm;
    }

    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * A bidder's ad is ordered in the pool by the price it was won at.
     */
    public void setRealtimeBiddingPrice(float price) {
        this.cpm = price;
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
        ThreadManager.getInstance().getMainHandler().removeCallbacks(expiry);
        if (listener != null && !released) {
            ThreadManager.getInstance().getMainHandler().postDelayed(expiry, expiredTime - System.currentTimeMillis());
        }
    }

    public void setAdCacheExpireListener(DisposeListener listener) {
        disposeListener = listener;
    }

    public void release() {
        if (!released) {
            released = true;
            ThreadManager.getInstance().getMainHandler().removeCallbacks(expiry);
            doRelease();
            if (disposeListener != null) {
                disposeListener.onAdDisposed(this);
            }
        }
    }

    protected void doRelease() {
    }
}
