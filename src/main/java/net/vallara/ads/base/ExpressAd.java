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
    /**
     * A display reported while no listener was set, e.g. by a view that counts its display as it
     * is made: the next listener hears it.
     */
    private boolean displayUnheard;

    protected ExpressAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    public abstract View createAdView(Context context);

    public void setExpressAdListener(ShowListener listener) {
        this.listener = listener;
        if (listener != null && displayUnheard) {
            displayUnheard = false;
            listener.onShown(this);
        }
    }

    public void notifyAdDisplayed() {
        displayUnheard = listener == null;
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
