/*
 * Runs one splash request as a waterfall. The vendors of the placement's first waterfall item form
 * adQueue. start arms an optional timeout and asks StrategyManager for a bid. onWaterfallResult
 * resumes on the ThreadManager handler and either loads the single server-bidding result or merges
 * the bid into adQueue by price. Vendors are then tried in queue order, each in its own
 * FrameLayout, moving on after a null ad or a failure. finish reports a failure to the listener at
 * most once and marks the object destroyed.
 */
package net.vallara.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;
import net.vallara.ads.base.SplashAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.task.HandlerTimer;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.DeviceInfo;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.common.utils.AdReport;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.placement.PlacementConfig.WaterfallConfig;
import net.vallara.ads.placement.PlacementConfig.WaterfallItem;
import net.vallara.ads.strategy.StrategyManager;

@SuppressWarnings("unchecked")
class SplashLoadStrategy implements StrategyManager.WaterfallListener {

    private final static String TAG = "SplashLoadStrategy";
    /**
     * Vendors in the order they are tried, starting at index 0.
     */
    List<VendorConfig> adQueue;
    private String adChance;
    private WaterfallItem currentStrategy;
    PlacementConfig placement;
    private SplashListener listener;
    /**
     * Set only by finish. Once true, loadAdAt returns at once and finish no longer notifies the
     * listener.
     */
    private boolean destroyed;
    private Activity activity;
    StrategyManager waterfall;
    private SplashAd currentAd;
    private HandlerTimer timer;
    ViewGroup container;
    private String adTitle;
    private String adDesc;
    /**
     * Report entries of vendors that failed or were clicked. It is created lazily by showAd and
     * sent with each postAdList call.
     */
    ArrayList<AdReport.Entry> vendors;

    SplashLoadStrategy(Activity activity, String adChance, ViewGroup container, PlacementConfig placement, SplashListener listener) {
        this.placement = placement;
        this.adChance = adChance;
        this.listener = listener;

        this.activity = activity;
        this.container = container;
        if (placement != null) {
            // Without a placement there is no StrategyManager, so currentStrategy stays null and
            // start fails with error code 2.
            waterfall = new StrategyManager(this.activity, this.placement);
            waterfall.setListener(this);
        }

        initStrategy();
    }

    private WaterfallItem firstStrategyOf(WaterfallConfig info) {
        if (info == null) {
            return null;
        }
        List<WaterfallItem> strategies = info.getWaterfallItems();
        if (strategies == null || strategies.isEmpty()) {
            return null;
        }
        return strategies.get(0);
    }

    /**
     * 在 adQueue 中索引为 index 的位置开始加载广告, 加载成功会回调 onAdLoaded 接口, 如果失败会往下一个广告位置开始加载
     *
     * @param index 起始广告位置
     */
    private void loadAdAt(final int index) {
        if (destroyed) {
            return;
        }
        // Requires index to lie within adQueue.
        VendorConfig queueItem = adQueue.get(index);
        final SplashAd ad = SplashAd.createAcbSplashAd(queueItem);
        // A vendor for which no SplashAd can be created is skipped without a report entry. After
        // the last vendor the list is posted and the request fails with error 11.
        if (null == ad) {
            if (index + 1 < adQueue.size()) {
                loadAdAt(index + 1);
            } else {
                try {
                    DeviceInfo.postAdList(placement, waterfall.getBidId(), vendors,waterfall.getVendorCount());
                    finish(AdError.create(11));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showAd(ad, index);
        }
    }

    private void notifyAdLoaded(SplashAd ad) {
        // Cancelling the timer stops the timeout from calling finish after an ad has loaded.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (this.listener != null) {
            this.listener.onAdLoaded(ad);
        }
    }

    private void showAd(final SplashAd ad, final int index) {
        if (null == vendors) {
            vendors = new ArrayList<>();
        }
        ad.setAdChance(this.adChance);
        try {
            ad.setWaterfallId(waterfall.getBidId());
            ad.setStrategyId(waterfall.getVendorCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each attempt gets its own full-size FrameLayout. A failed attempt clears the container
        // before the next one starts.
        FrameLayout parent = new FrameLayout(container.getContext());
        container.addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ad.setAdTitle(adTitle);
        ad.setAdDesc(adDesc);
        ad.loadAd(activity, parent, new SplashListener() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                notifyAdLoaded(ad);
            }

            @Override
            public void onAdFailed(AdsError error) {
                try {
                    container.removeAllViews();
                    // The failing vendor is recorded and the next index is tried. After the last
                    // one, the listener gets this vendor's error and the collected entries are
                    // posted.
                    vendors.add(ad.getETLVendor());
                    if (index + 1 < adQueue.size()) {
                        loadAdAt(index + 1);
                    } else {
                        finish(error);
                        DeviceInfo.postAdList(placement, waterfall.getBidId(), vendors,waterfall.getVendorCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdShown(SplashAd ad) {
                notifyAdShown(ad);
            }

            @Override
            public void onAdClicked(SplashAd clickedAd) {
                try {
                    vendors.add(ad.getETLVendor());
                    notifyAdClicked(clickedAd);
                    DeviceInfo.postAdList(placement, waterfall.getBidId(), vendors,waterfall.getVendorCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Set after loadAd is issued, so release acts on the most recent attempt.
        this.currentAd = ad;
    }

    private void insertSorted(VendorConfig bidItem) {
        // Scales the bid's CPM by the placement multiplier. It then finds the last index whose CPM
        // is at or above that price and inserts right after it; with no priced entry it appends.
        // Example: CPMs [5, 3, -1, 1], bid CPM 2, multiplier 1 give price 2 and bp 1. The -1 at
        // index 2 moves bp to 2, so the result is [5, 3, -1, 2, 1]. With [1, 0.5] and price 4, bp
        // stays -1 and the bid goes to index 0.
        float b = bidItem.getCpm();
        float bidPrice = b * placement.getBidPriceMultiplier();
        boolean order = false;
        int bp = -1;
        for (int i = 0; i < adQueue.size(); ++i) {
            float item = adQueue.get(i).getCpm();
            if (item >= 0) {
                order = true;
            }
            if (item >= bidPrice) {
                bp = i;
            }
        }

        if (!order) {
            adQueue.add(bidItem);
        } else {
            // skip past an item without a price (-1) right after the insert position
            if (bp < adQueue.size() - 1 && -1.0f == adQueue.get(bp + 1).getCpm()) {
                bp = bp + 1;
            }
            adQueue.add(bp + 1, bidItem);
        }
    }

    private void finish(AdsError error) {
        // The timer is cancelled first so the timeout cannot cause a second finish. The listener
        // is told only if not yet destroyed, a running waterfall request is cancelled, and
        // destroyed is set last.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (this.listener != null && !destroyed) {
            this.listener.onAdFailed(error);
        }

        if (waterfall != null && waterfall.isRunning()) {
            waterfall.cancelRequest();
        }

        if (activity != null) {
            this.activity = null;
        }

        destroyed = true;
    }

    private void requestWaterfall(boolean appended) {
        try {
            // With server bidding only the returned result is loaded; otherwise the result is
            // merged into the configured waterfall. Exceptions are printed and swallowed.
            VendorConfig result = waterfall.getAdResult();
            if (waterfall.isServerBidding()) {
                loadFromWaterfall(result);
            } else {
                handleWaterfall(appended, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void applyStrategies(boolean firstStrategy, List<WaterfallItem> strategies) {
        if (firstStrategy) {
            // Index 1 is read without a size check, because handleWaterfall calls this only when
            // there are at least two items. When the flag is false, the queue built by
            // initStrategy is kept.
            this.currentStrategy = strategies.get(1);
            if (this.currentStrategy != null) {
                adQueue.clear();
                adQueue.addAll(currentStrategy.getVendors());
            }
        }
    }

    private void handleWaterfall(boolean appendResult, VendorConfig bidItem) {
        List<WaterfallItem> strategies = waterfall.getWaterfallInfo().getWaterfallItems();
        // When this branch does not apply and appendResult is true, the queue is rebuilt from the
        // first item's vendors. In both other cases the existing queue is used as it stands.
        if (strategies.size() > 1 && bidItem != null) {
            applyStrategies(appendResult, strategies);
            insertSorted(bidItem);
        } else if (appendResult) {
            initStrategy();
        }
        // Loading restarts at index 0 and needs a non-empty queue.
        loadAdAt(0);
    }

    private void notifyAdClicked(SplashAd ad) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (this.listener != null) {
            this.listener.onAdClicked(ad);
        }
    }

    private void loadFromWaterfall(VendorConfig queueItem) {
        if (queueItem != null) {
            // The bid result replaces the whole queue, so exactly one vendor is tried.
            adQueue.clear();
            adQueue.add(queueItem);
            loadAdAt(0);
        } else {
            // A missing server-bidding result ends the request with error code 20.
            finish(AdError.create(20));
        }
    }

    private void initStrategy() {
        WaterfallConfig info = null;
        if (placement != null) {
            info = waterfall.getWaterfallInfo();
        }
        currentStrategy = firstStrategyOf(info);
        adQueue = new ArrayList<>();
        if (currentStrategy != null) {
            adQueue.addAll(currentStrategy.getVendors());
        }

    }

    final void notifyAdShown(SplashAd ad) {
        if (this.listener != null) {
            this.listener.onAdShown(ad);
        }
        if (activity != null) {
            activity = null;
        }
    }

    public void release() {
        // Releases the current ad and destroys the StrategyManager. It neither sets destroyed nor
        // notifies the listener.
        try {

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        if (waterfall != null) {
            waterfall.destroy();
            waterfall = null;
        }
    }

    public void setAdText(String title, String desc) {
        this.adTitle = title;
        this.adDesc = desc;
    }

    @Override
    public void onWaterfallResult(final boolean appendResults, AdsError error, List<Ad> results) {
        // The error and results arguments are not read. requestWaterfall fetches the result from
        // the StrategyManager on the handler instead.
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                requestWaterfall(appendResults);
            }
        });
    }

    void start() {
        // Requires a placement, a first waterfall item and a non-empty queue; otherwise the
        // request fails at once with error code 2.
        if (placement != null && currentStrategy != null && !adQueue.isEmpty()) {
            if (currentStrategy.getLoadTimeout() > 0) {
                // The waterfall gets 200 ms less than the load timeout so it can answer before the
                // overall timer fires. For example, a 3000 ms timeout gives the waterfall 2800 ms,
                // and the request fails with error 4 at 3000 ms.
                waterfall.setTimeout(currentStrategy.getLoadTimeout() - 200);
                timer = new HandlerTimer();
                // Captured before the request starts and used in the timeout report.
                final String finalWaterfallId = waterfall.getBidId();
                final int vendorCount = waterfall.getVendorCount();
                timer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish(AdError.create(4));
                        DeviceInfo.postAdList(placement, finalWaterfallId, vendors,vendorCount);
                    }
                }, currentStrategy.getLoadTimeout());
            }

            // Loading begins only when onWaterfallResult arrives. A timeout of zero or less arms
            // no timer.
            waterfall.startRequest();
        } else {
            finish(AdError.create(2));
        }
    }
}
