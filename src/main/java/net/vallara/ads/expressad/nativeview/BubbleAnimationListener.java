/*
 * Repeats the call-to-action bubble after each play ends, posting the owner's bubbleRunnable after
 * the configured interval until the configured count is reached.
 */
package net.vallara.ads.expressad.nativeview;

import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.expressad.UI.FlashBubbleTextView;

class BubbleAnimationListener implements FlashBubbleTextView.AnimationStateListener {
    final NativeAdView owner;
    final VendorConfig.FlashButton config;

    BubbleAnimationListener(NativeAdView nativeAdView, VendorConfig.FlashButton bubbleConfig) {
        owner = nativeAdView;
        config = bubbleConfig;
    }

    @Override
    public void onAnimationEnd() {
        // A negative maximum count repeats the bubble without limit.
        if (config.getMaxCount() < 0 || ++owner.bubbleCount < config.getMaxCount()) {
            // Example: with max count 3, ends one and two repost and the third stops it; a null
            // handler, after release, also stops it.
            if (owner.handler != null) {
                owner.handler.postDelayed(owner.bubbleRunnable, config.getInterval());
            }
        }
    }
}
