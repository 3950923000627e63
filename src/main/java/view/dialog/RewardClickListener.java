/*
 * On a throttled click, starts loading the double-reward ad, using the dialog's receiving flag so
 * only one claim runs at a time.
 */
package view.dialog;

import view.click.ThrottledClickListener;

class RewardClickListener extends ThrottledClickListener {
    final RewardDialog dialog;

    RewardClickListener(RewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onThrottledClick() {
        if (!dialog.receiving) {
            dialog.receiving = true;
            dialog.loadAd();
        }
    }
}
