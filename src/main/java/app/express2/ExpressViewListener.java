/*
 * Adapts the library's ExpressAdView listener to the app's two-method listener, forwarding clicks
 * and shows and marking the wrapping view as shown. A null app listener is allowed; events are
 * then only logged, and a show still sets the wrapper's flag. onAdHide does nothing.
 */
package app.express2;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.expressad.ExpressAdView;

class ExpressViewListener implements ExpressAdView.ExpressAdViewListener {
    /**
     * The app's view whose package-private shown flag onAdShow sets.
     */
    final app.express2.ExpressAdView wrapper;
    final app.express2.ExpressAdView.ExpressAdViewListener listener;
    ExpressViewListener(app.express2.ExpressAdView wrapper,
            app.express2.ExpressAdView.ExpressAdViewListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onAdClicked(ExpressAdView expressAdView) {
        if (listener != null) {
            listener.onClicked();
        }
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() onAdClicked() acbExpressAdView :" + expressAdView);
    }

    @Override
    public void onAdShow(ExpressAdView expressAdView) {
        if (listener != null) {
            listener.onShown();
        }
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() onAdShown() acbExpressAdView " + expressAdView);
        // The listener is told on every show. shown stays true until the wrapper resets it in
        // destroy().
        if (wrapper.shown) {
            return;
        }
        wrapper.shown = true;
    }

    @Override
    public void onAdHide(ExpressAdView expressAdView) {
    }
}
