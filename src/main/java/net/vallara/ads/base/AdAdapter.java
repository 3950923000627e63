package net.vallara.ads.base;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.List;

import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.utils.AdReport;

/**
 * Loads, and for bidders first bids, the ads of one vendor config. A subclass does the vendor
 * work in onLoad (and onRequestBid) and reports through notifyAdsLoaded / notifyLoadFailed (and
 * onBidResponse / notifyBidFailed). After cancel or release nothing more is reported.
 */
public abstract class AdAdapter {
    public interface LoadListener {
        void onLoadFinished(AdAdapter adapter, List<Ad> ads, AdsError error);
    }

    // Public for the adapters' load and bid tasks, which are classes of their own.
    public final Context context;
    public VendorConfig vendorConfig;
    /**
     * The vendor holding the waterfall's price floor when this bidder loads; its loss is reported
     * against it.
     */
    protected VendorConfig winnerVendorConfig;
    private LoadListener loadListener;
    private BidListener bidListener;
    private String placementId;
    private String placementKey;
    private int priority;
    private double bidPrice;
    private AdReport.Entry reportEntry;

    protected AdAdapter(Context context, VendorConfig vendorConfig) {
        this.context = context;
        this.vendorConfig = vendorConfig;
    }

    /**
     * The adapter named by the config's adType, made through its (Context, VendorConfig)
     * constructor: class {@code <adType>Adapter} in package {@code net.vallara.ads.adadapter.<adType>Adapter}.
     * Null when there is none.
     */
    public static AdAdapter create(Context context, VendorConfig config) {
        String name = config.adapterName + "Adapter";
        try {
            Class<?> type = Class.forName("net.vallara.ads.adadapter." + name + "." + name);
            Constructor<?> constructor = type.getConstructor(Context.class, VendorConfig.class);
            return (AdAdapter) constructor.newInstance(context, config);
        } catch (ReflectiveOperationException | ClassCastException e) {
            AdLog.logAd("no adapter for " + config.getDescription() + ": " + e);
            return null;
        }
    }

    public Context getContext() {
        return context;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public void setWinnerVendorConfig(VendorConfig winner) {
        winnerVendorConfig = winner;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The id of the strategy request whose waterfall this adapter runs in: the auction a bidder
     * took part in.
     */
    public String getPlacementKey() {
        return placementKey;
    }

    public void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setBidListener(BidListener listener) {
        bidListener = listener;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    /**
     * Null until the load or bid has ended.
     */
    public AdReport.Entry getReportEntry() {
        return reportEntry;
    }

    /**
     * A vendor whose SDK has not been started fails with 22; the others load with their default
     * parameters applied.
     */
    public void load() {
        AdLog.logAd("[" + placementKey + "] load " + vendorConfig.getDescription());
        initDefaultParams();
        if (!isSdkInitialized()) {
            notifyLoadFailed(AdError.create(22));
            return;
        }
        onLoad();
    }

    protected abstract void onLoad();

    protected boolean isSdkInitialized() {
        return true;
    }

    /**
     * Vendors set here the defaults of their ads, e.g. how long an ad stays valid.
     */
    protected void initDefaultParams() {
    }

    /**
     * A vendor config without a placement id fails the bid with 15, as its load would.
     */
    public void requestBid() {
        if (vendorConfig.getPlacementIds().length == 0) {
            notifyBidFailed(AdError.create(15));
            return;
        }
        onRequestBid();
    }

    /**
     * Vendors that bid override this; any other vendor fails the bid.
     */
    protected void onRequestBid() {
        notifyBidFailed(AdError.create(90, vendorConfig.getVendorName() + " does not bid"));
    }

    public void cancel() {
        loadListener = null;
        bidListener = null;
    }

    public void release() {
        cancel();
    }

    /**
     * The vendor request of a load goes out now.
     */
    public void notifyLoadStarted() {
        AdEventLogger.logEventRepeated("adapter_request", AdEventLogger.buildEventParams(vendorConfig),
                vendorConfig.getEventRepeatCount());
    }

    public void notifyAdsLoaded(List<Ad> ads) {
        finish(ads.size(), 0);
        if (loadListener != null) {
            loadListener.onLoadFinished(this, ads, null);
        }
    }

    public void notifyLoadFailed(AdsError error) {
        finish(0, error.getCode());
        if (loadListener != null) {
            loadListener.onLoadFinished(this, null, error);
        }
    }

    public void onBidResponse(double price) {
        bidPrice = price;
        if (bidListener != null) {
            bidListener.onBidSuccess(price);
        }
    }

    public void notifyBidFailed(AdsError error) {
        finish(0, error.getCode());
        if (bidListener != null) {
            bidListener.onBidFailed(error);
        }
    }

    private void finish(int adCount, int errorCode) {
        reportEntry = new AdReport.Entry(vendorConfig.getVendorName(), vendorConfig.getAdUnitId(), adCount, errorCode);
    }
}
