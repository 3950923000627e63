package net.vallara.ads.base;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.utils.AdReport;
import net.vallara.ads.splash.SplashListener;

/**
 * A splash ad of one vendor: loadAd loads it and shows it in the given container at once. The
 * vendor's subclass reports loaded, shown and clicked, or failed; a failure ends the ad, and
 * nothing is reported after it.
 */
public abstract class SplashAd extends Ad {
    private SplashListener listener;
    private boolean failed;
    private boolean loaded;
    private int errorCode;
    private String adChance;
    private String waterfallId;
    private int strategyId;
    private String adTitle;
    private String adDesc;

    protected SplashAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    /**
     * The splash ad class of a vendor named <Vendor>Splash by the config's adType:
     * net.vallara.ads.adadapter.<adType>Ad.<adType>Ad, with a (VendorConfig) constructor. Null
     * when there is none.
     */
    public static SplashAd createAcbSplashAd(VendorConfig vendorConfig) {
        String name = vendorConfig.adapterName + "Ad";
        try {
            Constructor<?> constructor = Class.forName("net.vallara.ads.adadapter." + name + "." + name)
                    .getConstructor(VendorConfig.class);
            return (SplashAd) constructor.newInstance(vendorConfig);
        } catch (ReflectiveOperationException | ClassCastException e) {
            AdLog.logAd("no splash ad for " + vendorConfig.getDescription() + ": " + e);
            return null;
        }
    }

    public void loadAd(Activity activity, ViewGroup container, SplashListener listener) {
        this.listener = listener;
        onLoad(activity, container);
    }

    protected abstract void onLoad(Activity activity, ViewGroup container);

    public void setAdChance(String adChance) {
        this.adChance = adChance;
    }

    /**
     * The strategy request this ad's waterfall came from.
     */
    public void setWaterfallId(String waterfallId) {
        this.waterfallId = waterfallId;
    }

    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    /**
     * The app's title and description for the splash screen.
     */
    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    /**
     * What this vendor's attempt came to, for the splash load's request summary.
     */
    public AdReport.Entry getETLVendor() {
        return new AdReport.Entry(getVendorConfig().getVendorName(), getVendorConfig().getAdUnitId(), loaded ? 1 : 0, errorCode);
    }

    public void notifyLoaded() {
        if (listener != null && !failed) {
            loaded = true;
            listener.onAdLoaded(this);
        }
    }

    public void notifyShown() {
        if (listener != null && !failed) {
            listener.onAdShown(this);
        }
    }

    public void notifyClicked() {
        if (listener != null && !failed) {
            listener.onAdClicked(this);
        }
    }

    public void notifyFailed(AdsError error) {
        if (listener != null && !failed) {
            failed = true;
            errorCode = error.getCode();
            listener.onAdFailed(error);
        }
    }

    @Override
    public String getAdinfo() {
        return super.getAdinfo() + " chance=" + adChance + " waterfall=" + waterfallId + " strategy=" + strategyId;
    }
}
