package net.vallara.ads.base;

import android.content.Context;
import android.view.View;

/**
 * An ad that makes its own view, such as a banner, for the app to put on screen.
 */
public abstract class ExpressAd extends Ad {
    public interface ShowListener {
        void onShown(ExpressAd ad);

        void onClicked(ExpressAd ad);
    }

    private ShowListener listener;

    protected ExpressAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    public abstract View createAdView(Context context);

    public void setExpressAdListener(ShowListener listener) {
        this.listener = listener;
    }

    public void notifyAdDisplayed() {
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public void notifyAdClicked() {
        if (listener != null) {
            listener.onClicked(this);
        }
    }
}
