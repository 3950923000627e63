package app.ads;

import com.elmevia.monetization.lotterywheel.R;

import net.vallara.ads.base.ContainerView;
import net.vallara.ads.interstitialad.NativeInterstitial;
import net.vallara.l;

/**
 * Callback handed to the ad SDK in AdActiveHelper.init. Its only work is registering layouts for
 * native interstitials.
 */
class AdInitListener implements l.e_2 {
    final AdActiveHelper helper;

    AdInitListener(AdActiveHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a() {
        // Registers the effect_4 interstitial frame and its content layout, binding each view id
        // that the two layouts must contain.
        net.vallara.ads.d.d_2.d().a(
                new NativeInterstitial.UI.a_2(R.layout.acb_native_interstitial_effect_4, R.id.ad_area)
                        .a(R.id.close_btn)
                        .b(R.id.custom_subtitle)
                        .c(R.id.custom_title),
                new ContainerView.a_2(R.layout.acb_native_interstitial_effect_4_content)
                        .a(R.id.action)
                        .b(R.id.choice)
                        .c(R.id.subtitle)
                        .d(R.id.icon)
                        .e(R.id.primary_view)
                        .f(R.id.title));
    }
}
