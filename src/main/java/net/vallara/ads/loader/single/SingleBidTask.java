/*
 * Runs one bid request as a task group: execute creates the vendor's adapter, sets its placement
 * key, priority and bid listener, and requests a bid. BidResultCallback writes bidPrice and
 * bidFinished back and ends the task; if the adapter cannot be created, a BidAdapterFailRunnable
 * is posted on timer2 instead. In debug builds a positive static bidStartDelay postpones the start
 * through BidStartRunnable.
 */
package net.vallara.ads.loader.single;

import android.content.Context;
import android.os.Handler;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.task.HandlerTimer;
import net.vallara.ads.task.TaskGroup;
import net.vallara.ads.common.AdLog;

public class SingleBidTask extends TaskGroup {

    double bidPrice;
    boolean bidFinished;
    final VendorConfig adConfig;

    private HandlerTimer timer2;
    private AdAdapter adResult;
    private final Context context;
    private String adUnitKey;
    private int timeout;

    /**
     * Stays -1 here, so the delayed start never applies while it is not positive.
     */
    private static int bidStartDelay = -1;

    public SingleBidTask(Context context, VendorConfig config, String adUnitKey, int timeout) {
        this.adConfig = config;
        this.context = context;
        this.adUnitKey = adUnitKey;
        this.timeout = timeout;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The adapter is cancelled only while its bid is still pending, and the queued failure
        // post is cancelled too.
        if (!bidFinished && adResult != null) {
            adResult.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
    }

    @Override
    protected void execute() {
        AdLog.logAd("[SingleBidTask:onStart]  " + adConfig.getDescription());
        if (AdLog.isDebugBuild() && bidStartDelay > 0) {
            new Handler().postDelayed(new BidStartRunnable(this), bidStartDelay);
        } else {
            loadAd();
        }
    }

    protected void loadAd() {
        adResult = AdAdapter.create(context, adConfig);
        if (adResult == null) {
            // The null check allows only one failure post per task.
            if (timer2 == null) {
                timer2 = new HandlerTimer();
                timer2.post(new BidAdapterFailRunnable(this));
            }
            return;
        }
        adResult.setPlacementKey(adUnitKey);
        adResult.setPriority(timeout);
        adResult.setBidListener(new BidResultCallback(this));
        adResult.requestBid();
    }

    public AdAdapter getAdResult() {
        return adResult;
    }

}
