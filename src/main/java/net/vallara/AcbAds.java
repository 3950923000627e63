package net.vallara;

import android.app.Application;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.commons.utils.ChannelInfoCacheUtils;

import net.vallara.ads.adcaffe.init;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.base.config.ConfigStore;
import net.vallara.ads.common.AppInfo;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.sdk.ToutiaoSdkHelper;
import net.vallara.ads.strategy.StrategyCache;
import net.vallara.ads.strategy.StrategyManager;
import net.vallara.ads.strategy.WaterfallConfigRequest;
import net.vallara.ads.vendor.GdtAdCommon;
import net.vallara.goldeneye.config.RemoteConfigInfo;

/**
 * Entry point of the ad SDK: init starts it for the application.
 */
public class AcbAds {
    /**
     * The bundled config asset: the placements and their waterfalls, under a top-level "Data".
     */
    public static final String CONFIG_ASSET = "acb_ads_config.json";
    /**
     * System property naming the strategy server, e.g. "http://127.0.0.1:8080", whose /sapi and
     * /waterfall the strategy requests then go to. Without it they go to AdcaffeUrls.
     */
    public static final String SERVER_PROPERTY = "net.vallara.ads.server";

    private static AcbAds instance;

    public interface InitListener {
        void onInitialized();
    }

    public static synchronized AcbAds getInstance() {
        if (instance == null) {
            instance = new AcbAds();
        }
        return instance;
    }

    /**
     * The config loads on the main looper, and loads asked for before init run after it. The
     * listener hears when the network's own SDK has started, on the calling thread's looper.
     */
    public void init(Application application, final InitListener listener) {
        ConfigStore store = new ConfigStore();
        ConfigManager.setProvider(store);
        store.loadAsync(CONFIG_ASSET);
        AppSettings.instance().init(application);
        AppInfo.loadVersionInfo(application);
        StrategyCache.setAppInfo(String.valueOf(IRGApplication.getAppId()),
                ChannelInfoCacheUtils.getInstance().getChannelInfo(), RemoteConfigInfo.getCountry());
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            StrategyManager.setBaseUrl(server + "/sapi");
            WaterfallConfigRequest.setBaseUrl(server + "/waterfall");
        }
        GdtAdCommon.initialize(application, null, ThreadManager.getInstance().getHandler());
        ToutiaoSdkHelper.initialize(application, null, ThreadManager.getInstance().getHandler());
        init.initialize(application, new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    /**
     * The framework hands over the user's GDPR answer at start. No vendor here asks for it, so it
     * is not kept.
     */
    public void setGdprInfo(int gdprUser, int gdprGranted) {
    }
}
