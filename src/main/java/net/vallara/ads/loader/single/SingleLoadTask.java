/*
 * Task group that loads ads from one vendor config through an AdAdapter. execute starts loadAd at
 * once, or after a delay in debug builds; loadAd creates the adapter if none was given, configures
 * it with placement id, priority and a result callback, and calls load. When no adapter can be
 * made or load throws, a LoadFailRunnable is posted on a HandlerTimer instead. cancel releases the
 * adapter and stops any pending failure post.
 */
package net.vallara.ads.loader.single;

import android.content.Context;
import android.os.Handler;
import android.os.Trace;

import java.util.List;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.task.HandlerTimer;
import net.vallara.ads.task.TaskGroup;
import net.vallara.ads.common.AdLog;

public class SingleLoadTask extends TaskGroup {

    /**
     * Holds the loaded ads that getAds returns.
     */
    protected List<Ad> listeners;
    final VendorConfig adInfo;
    private AdAdapter loader;
    private final Context context;
    private String placementId;
    private int priority;
    private HandlerTimer retryTask;
    /**
     * Debug start delay in milliseconds; -1 or 0 means no delay.
     */
    private static int loadDelay = -1;

    public SingleLoadTask(Context context, VendorConfig adConfig, String placementId, int priority) {
        this.adInfo = adConfig;
        this.context = context;
        this.placementId = placementId;
        this.priority = priority;
    }

    public SingleLoadTask(AdAdapter loader) {
        this.loader = loader;
        this.adInfo = loader.getVendorConfig();
        this.context = loader.getContext();
        this.placementId = loader.getPlacementId();
        this.priority = loader.getPriority();
    }

    public AdAdapter getLoader() {
        return loader;
    }

    public List<Ad> getAds() {
        return listeners;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Nulled so getLoader no longer returns the released adapter.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
        }
    }

    protected void setLoader(AdAdapter loader) {
        this.loader = loader;
    }

    @Override
    protected void execute() {
        AdLog.logAd("[SingleLoadTask:onStart]  " + adInfo.getDescription());
        // Debug builds may delay the start of loading
        if (AdLog.isDebugBuild() && loadDelay > 0) {
            // new Handler() binds to the calling thread's looper, so execute must run on a looper
            // thread for this path.
            new Handler().postDelayed(new SingleLoadStartRunnable(this), loadDelay);
        } else {
            loadAd();
        }
    }

    protected void loadAd() {
        if (loader == null) {
            loader = AdAdapter.create(context, adInfo);
        }
        if (loader == null) {
            // The timer is made only once, so repeated failures post at most one failure runnable
            // until cancel clears it.
            if (retryTask == null) {
                retryTask = new HandlerTimer();
                retryTask.post(new LoadFailRunnable(this));
            }
            return;
        }
        loader.setPlacementId(placementId);
        loader.setPriority(priority);
        loader.setLoadListener(new LoadResultCallback(this));

        String sectionName = "Trace#2" + SingleLoadTask.class.getSimpleName();
        Trace.beginSection(sectionName);
        // Any exception from load() is reported as a failure through the timer. The finally block
        // ends the trace section on every path, so begin and end calls stay paired.
        try {
            loader.load();
        } catch (Exception ignored) {
            if (retryTask == null) {
                retryTask = new HandlerTimer();
                retryTask.post(new LoadFailRunnable(this));
            }
        } finally {
            Trace.endSection();
        }

    }

}
