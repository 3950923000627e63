/*
 * Turns groups of ad placements on or off and starts the ad SDK for the app. init gives the SDK an
 * AdInitListener. initAdOnMainProcess then runs one switch pass and registers two receivers that
 * hold this helper; SwitchReceiver reruns the pass on each broadcast it receives. Each pass reads
 * isPurchased, records activate or deactivate requests on three batch objects while calling the
 * interstitial, rewarded and express managers directly, and then commits the batches. The
 * initialized flag makes initAdOnMainProcess do its setup once per helper.
 */
package app.ads;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.express2.ExpressActivator;
import app.nativead.PlacementChanges;
import app.rewardad.PlacementUpdate;
import app.util2.UpdateChecker;

import com.telnevex.commons.utils.ChannelInfoCacheUtils;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import net.vallara.AcbAds;
import net.vallara.ads.expressad.ExpressAdManager;
import net.vallara.ads.interstitial.InterstitialAdManager;
import net.vallara.ads.rewarded.RewardedStandbyManager;

import java.util.ArrayList;
import java.util.List;

public class AdActiveHelper {
    private static final String TAG = "AdActiveHelper";

    /**
     * Set at the end of initAdOnMainProcess so that later calls return before running the pass
     * again or registering more receivers.
     */
    private boolean initialized;

    private AdActiveHelper() {}

    /**
     * The holder class idiom: the JVM builds INSTANCE the first time HelperHolder is touched, once
     * and under class-initialization locking, so this needs no explicit synchronization.
     */
    public static AdActiveHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    private static class HelperHolder {
        private static final AdActiveHelper INSTANCE = new AdActiveHelper();
    }

    /**
     * Returns true right away when UpdateChecker reports an updated app. Otherwise it looks up
     * AdsEnable under Application, ChannelInfo, Store and the cached Store channel value, with a
     * default of true.
     */
    private boolean isPurchased() {
        if (UpdateChecker.isUpdatedApp()) {
            return true;
        }
        // The store config is read, but ads stay enabled either way
        IRGConfig.optBoolean(true, "Application", "ChannelInfo", "Store",
                ChannelInfoCacheUtils.getInstance().getChannelInfoByKey("Store"),
                "AdsEnable");

        return true;
    }

    /**
     * Package-private so that SwitchReceiver can run it again. uptimeMillis is monotonic, so
     * changes to the wall clock don't distort the logged duration.
     */
    final void updateMainProcessAdSwitch() {
        long startTime = SystemClock.uptimeMillis();

        boolean iapPurchased = isPurchased();
        IRGLog.i(TAG, "updateMainProcessAdSwitch, iapPurchased = " + iapPurchased);

        // The batches are committed only after the branch below, so every change for this pass is
        // made on them first.
        PlacementChanges nativeActivator = new PlacementChanges();
        ExpressActivator expressActivator = new ExpressActivator();
        PlacementUpdate placementUpdate = new PlacementUpdate();

        // Each placement toggled here has a mirror in the else branch, so adding one means editing
        // both. The batch keys match the names resolved by NativeRelationship, ExpressRelationship
        // and IapRelationship; for example, IA_APP_IdleIncome resolves to IdleIncome, which is
        // also switched directly on RewardedStandbyManager.
        if (!iapPurchased) {
            nativeActivator.deactivate("show_native");
            expressActivator.deactivate("show_express");
            placementUpdate.deactivate("IA_APP_IdleIncome");
            placementUpdate.deactivate("IA_APP_Block");
            placementUpdate.deactivate("IA_APP_DRevenue");

            // Manager calls take effect at once and are not part of any commit. Deactivation takes
            // an array, while activation for interstitial and rewarded takes a single name.
            InterstitialAdManager.getInstance().deactivatePlacements(new String[]{"GameStrategy"});

            RewardedStandbyManager.getInstance().deactivatePlacements(new String[]{"IdleIncome"});
            RewardedStandbyManager.getInstance().deactivatePlacements(new String[]{"Block"});
            RewardedStandbyManager.getInstance().deactivatePlacements(new String[]{"DRevenue"});

            ExpressAdManager.getInstance().deactivatePlacements(new String[]{"CableStrategy"});
        } else {
            nativeActivator.activate("show_native");
            expressActivator.activate("show_express");
            placementUpdate.activate("IA_APP_IdleIncome");
            placementUpdate.activate("IA_APP_Block");
            placementUpdate.activate("IA_APP_DRevenue");

            InterstitialAdManager.getInstance().activatePlacements("GameStrategy");

            RewardedStandbyManager.getInstance().activatePlacements("IdleIncome");
            RewardedStandbyManager.getInstance().activatePlacements("Block");
            RewardedStandbyManager.getInstance().activatePlacements("DRevenue");

            ExpressAdManager.getInstance().activatePlacements(new String[]{"CableStrategy"});
        }

        // Each batch is committed once, after the branch, so it is applied with its final state
        // for this pass.
        nativeActivator.commit();
        expressActivator.commit();
        placementUpdate.commit();

        IRGLog.i(TAG, "updateMainProcessAdSwitch spent: " + (SystemClock.uptimeMillis() - startTime));
    }

    /**
     * Only starts the SDK; placement switching waits for initAdOnMainProcess.
     */
    public void init(Application context) {
        AcbAds.getInstance().init(context, new AdInitListener(this));
    }

    public void initAdOnMainProcess(Context context) {
        if (initialized) {
            return;
        }

        final long startTime = SystemClock.uptimeMillis();
        // Runs before the receivers are registered, so placements have a state even if no
        // broadcast ever arrives.
        updateMainProcessAdSwitch();

        IntentFilter switchFilter = new IntentFilter();
        context.registerReceiver(new SwitchReceiver(this), switchFilter);

        IntentFilter filter = new IntentFilter();
        context.registerReceiver(new EmptyReceiver(this), filter);

        // Set only after both registrations succeed; if anything above throws, the flag stays
        // false and a later call repeats the whole setup.
        initialized = true;

        IRGLog.i(TAG, "initAdOnMainProcess spent: " + (SystemClock.uptimeMillis() - startTime));
    }

    /**
     * Resolves show_interstitial to GameStrategy, the name toggled in updateMainProcessAdSwitch.
     * Any other name is logged and gets an empty list, never null. A null name throws
     * NullPointerException, as any Java string switch does.
     */
    public static final class InterstitialPlacements {
        public static List<String> getInterstitialPlacements(String placementName) {
            List<String> adPlacementList = new ArrayList<>();
            switch (placementName) {
                case "show_interstitial": {
                    adPlacementList.add("GameStrategy");
                    break;
                }
                default: {
                    IRGLog.d("error");
                    break;
                }
            }

            return adPlacementList;
        }
    }
}
