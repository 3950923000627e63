/*
 * Replays the owner's bubble animation each time BubbleAnimationListener posts it.
 */
package net.vallara.ads.expressad.nativeview;

class BubbleRunnable implements Runnable {
    final NativeAdView owner;

    BubbleRunnable(NativeAdView nativeAdView) {
        owner = nativeAdView;
    }

    @Override
    public void run() {
        owner.bubbleView.playAnimation();
    }
}
