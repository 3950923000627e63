/*
 * Task wrapper around one SingleBidTask; its fourth argument is passed on to the adapter's
 * setPriority.
 */
package net.vallara.ads.loader.single;

import android.content.Context;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.task.Task;

public class BidTask extends Task {

    private VendorConfig adConfig;

    protected BidTask(Context context, VendorConfig config, String adUnitKey, int timeout) {
        super(new SingleBidTask(context, config, adUnitKey, timeout));

        this.adConfig = config;
    }

    /**
     * Returns the adapter the wrapped bid created, or null before loadAd runs or when creation
     * failed.
     */
    public AdAdapter release() {
        return ((SingleBidTask) getGroup()).getAdResult();
    }

    public VendorConfig getAdConfig() {
        return adConfig;
    }
}
