/*
 * Installs the app's default interstitial appearance once the ad SDK reports that it is ready.
 * AdActiveHelper.init hands a new instance to AcbAds. onInitialized then registers with the
 * interstitial manager two layouts: a native interstitial layout naming the ad area, close button,
 * title and subtitle views, and a content layout naming the action, choice, description, icon,
 * primary and title views.
 */
package app.ads;

import com.elmevia.monetization.lotterywheel.R;

import net.vallara.AcbAds;
import net.vallara.ads.base.ContainerView;
import net.vallara.ads.interstitial.InterstitialAdManager;
import net.vallara.ads.interstitialad.NativeInterstitial;

class AdInitListener implements AcbAds.InitListener {
    final AdActiveHelper helper;

    AdInitListener(AdActiveHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onInitialized() {
        InterstitialAdManager.getInstance().registerDefaultListeners(
                new NativeInterstitial.UI.Layout(R.layout.acb_native_interstitial_effect_4, R.id.ad_area)
                        .setCloseId(R.id.close_btn)
                        .setSubtitleId(R.id.custom_subtitle)
                        .setTitleId(R.id.custom_title),
                new ContainerView.CustomLayout(R.layout.acb_native_interstitial_effect_4_content)
                        .setActionId(R.id.action)
                        .setChoiceId(R.id.choice)
                        .setDescriptionId(R.id.subtitle)
                        .setIconId(R.id.icon)
                        .setPrimaryId(R.id.primary_view)
                        .setTitleId(R.id.title));
    }
}
