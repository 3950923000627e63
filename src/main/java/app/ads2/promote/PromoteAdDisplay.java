package app.ads2.promote;

/**
 * Contract for showing a promoted native ad in two layouts, dismissing it, and reporting shows and
 * clicks.
 */
public interface PromoteAdDisplay {
    void dismiss();

    void setCallback(PromoteAdCallback callback);

    void showAd(String placement, boolean animation);

    void showBottomPicture(boolean animation);

    interface PromoteAdCallback {
        void onAdClicked();

        void onAdShown();
    }
}
