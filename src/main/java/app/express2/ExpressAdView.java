package app.express2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvanor.common.utils.IRGLog;

/**
 * View bound to one ad placement chosen at construction from the app placement.
 */
public class ExpressAdView extends net.vallara.ads.expressad.ExpressAdView {
    private String appPlacement;
    private String adPlacement;
    private int autoSwitchCount = 0;
    boolean shown;

    public ExpressAdView(@NonNull Context context, String appPlacement, boolean cpmFirst) {
        // The super constructor needs the placement, so it is chosen once inside the argument list
        // and passed on to the constructor that also stores it in the field.
        this(context, appPlacement, ExpressAdManagerWrapper.chooseAdPlacement(appPlacement, cpmFirst, false));
    }

    public ExpressAdView(@NonNull Context context, String appPlacement, boolean cpmFirst, boolean fetch) {
        this(context, appPlacement, ExpressAdManagerWrapper.chooseAdPlacement(appPlacement, cpmFirst, fetch));
    }

    private ExpressAdView(@NonNull Context context, String appPlacement, String adPlacement) {
        super(context, adPlacement, "");
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    @Override
    public void destroy() {
        // shown is reset only when the auto-switch count is 0, so an auto-switching view keeps its
        // flag across destroy() calls.
        if (autoSwitchCount == 0) {
            shown = false;
        }
        super.destroy();
    }

    @Override
    public void setAutoSwitchAd(int i2) {
        // Recorded so destroy() can tell whether auto-switching is on.
        autoSwitchCount = i2;
        super.setAutoSwitchAd(i2);
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() appPlacement " + appPlacement + " adPlacement " + adPlacement);
        super.setExpressAdViewListener(new ExpressViewListener(this, listener));
    }

    @Override
    public void setExpressAdViewListener(net.vallara.ads.expressad.ExpressAdView.ExpressAdViewListener listener) {
        super.setExpressAdViewListener(listener);
    }

    public interface ExpressAdViewListener {
        void onShown();

        void onClicked();
    }

}
