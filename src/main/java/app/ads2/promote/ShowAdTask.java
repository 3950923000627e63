package app.ads2.promote;

/**
 * Re-runs showAd with the placement and animate flag from the clicked ad.
 */
class ShowAdTask implements Runnable {
    final AdClickListener listener;

    ShowAdTask(AdClickListener adcklistener) {
        listener = adcklistener;
    }

    @Override
    public void run() {
        listener.helper.showAd(listener.placement, listener.animate);
    }
}
