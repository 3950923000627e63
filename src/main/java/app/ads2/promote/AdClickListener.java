/*
 * When the shown ad is clicked, asks the helper for a fresh ad, redisplays it through ShowAdTask
 * with the same placement and animation flag, then reports the click.
 */
package app.ads2.promote;

import app.nativead.NativeAd;

class AdClickListener implements NativeAd.ClickListener {
    final PromoteNativeAdHelper helper;
    final boolean animate;
    final String placement;

    AdClickListener(PromoteNativeAdHelper helper, String placement, boolean animate) {
        this.helper = helper;
        this.placement = placement;
        this.animate = animate;
    }

    @Override
    public void onAdClick() {
        helper.loadNewAd(new ShowAdTask(this));
        if (helper.callback != null)
            helper.callback.onAdClicked();
    }
}
