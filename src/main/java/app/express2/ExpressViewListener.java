package app.express2;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.expressad.r;

/**
 * Adapts view callbacks to ExpressAdViewListener and records the first show on the wrapper.
 */
class ExpressViewListener implements r.a_2 {
    final ExpressAdView wrapper;
    final ExpressAdView.ExpressAdViewListener listener;
    ExpressViewListener(ExpressAdView wrapper, ExpressAdView.ExpressAdViewListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void a(r expressAdView) {
        if (listener != null) {
            listener.onClicked();
        }
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() onAdClicked() acbExpressAdView :" + expressAdView);
    }

    @Override
    public void b(r expressAdView) {
        if (listener != null) {
            listener.onShown();
        }
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() onAdShown() acbExpressAdView " + expressAdView);
        // The listener is told on every show. shown stays true until the wrapper resets it in e().
        if (wrapper.shown) {
            return;
        }
        wrapper.shown = true;
    }

}
