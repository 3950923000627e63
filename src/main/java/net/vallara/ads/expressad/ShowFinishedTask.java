/*
 * Finishes showing a new ad: a native ad view shows its bubble, the previous ad is released and
 * its view's animation listener cleared, the hide is reported with the current ad's eCPM recorded,
 * and the refresh ends.
 */
package net.vallara.ads.expressad;

import net.vallara.ads.expressad.nativeview.NativeAdView;

class ShowFinishedTask implements Runnable {
    final ExpressAdView.ShownAd holder;
    final ExpressAdView owner;

    ShowFinishedTask(ExpressAdView expressAdView, ExpressAdView.ShownAd shownAd) {
        owner = expressAdView;
        this.holder = shownAd;
    }

    @Override
    public void run() {
        // Reads owner.shownAd without a null check, so shownAd must be set before this runs.
        if (owner.shownAd.ad instanceof NativeAdView) {
            ((NativeAdView) owner.shownAd.ad).showBubble();
        }

        if (holder != null) {
            holder.ad.release();
            holder.adView.animate().setListener(null);
        }
        if (owner.expressAdViewListener != null) {
            // eCPM values are captured before onAdHide so the listener sees the current ad's
            // numbers. A failure is only printed.
            try {
                if (owner.shownAd != null && owner.shownAd.ad != null) {
                    owner.displayedEcpm = owner.shownAd.ad.getEcpm();
                    owner.displayedCpmInfo = owner.shownAd.ad.getCpmInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            owner.expressAdViewListener.onAdHide(owner);
        }
        owner.finishRefreshing();

    }
}
