/*
 * Task wrapping one SingleLoadTask, exposing its adapter, loaded ads and the vendor config. The
 * price getters read the adapter's bid price only for bidding configs when an adapter was passed
 * in; otherwise they return the config's own eCPM or bid price.
 */
package net.vallara.ads.loader.single;

import android.content.Context;

import java.util.List;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.task.Task;

public class SingleLoadWrapper extends Task {

    private AdAdapter loader;
    private VendorConfig adInfo;

    protected SingleLoadWrapper(Context context, VendorConfig adConfig, String placementId, int priority) {
        super(new SingleLoadTask(context, adConfig, placementId, priority));
        this.adInfo = adConfig;
    }

    protected SingleLoadWrapper(AdAdapter loader) {
        super(new SingleLoadTask(loader));
        adInfo = loader.getVendorConfig();
        this.loader = loader;
    }

    public void setAdInfo(VendorConfig vendorConfig) {
        if (loader != null) {
            loader.setWinnerVendorConfig(vendorConfig);
        }
    }

    public void setVolume(float volume) {
        adInfo.setVolume(volume);
    }

    /**
     * Returns the task's current adapter without releasing it; null after the task is cancelled.
     */
    public AdAdapter release() {
        return ((SingleLoadTask) getGroup()).getLoader();
    }

    public float getEcpm() {
        // loader is set only by the adapter constructor, so wrappers built from a config always
        // use the config values here.
        if (loader == null || !adInfo.isBidding()) {
            return adInfo.getEcpm();
        }
        return (float) loader.getBidPrice();
    }

    public float getBidPrice() {
        if (loader == null || !adInfo.isBidding()) {
            return adInfo.getBidPrice();
        }
        return (float) loader.getBidPrice();
    }

    public List<Ad> getAds() {
        return ((SingleLoadTask) getGroup()).getAds();
    }

    public VendorConfig getAdInfo() {
        return adInfo;
    }

    public void clearLoader() {
        ((SingleLoadTask) getGroup()).setLoader(null);
    }
}
