/*
 * Builds the content view for an express interstitial. It inflates the layout chosen by an Effect,
 * puts the ad's own view into that layout's content area, and sets an optional close button to
 * finish the activity. Effect maps each style to a layout resource and looks up style names
 * without regard to case.
 */
package net.vallara.ads.interstitialad.ExpressInterstitial.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import net.vallara.ads.adcaffe.R;
import net.vallara.ads.interstitialad.ExpressInterstitial.ExpressInterstitialAd;

public class ExpressInterstitialView {
    public static View create(Activity activity, ViewGroup viewGroup, Effect expressEffect, ExpressInterstitialAd expressInterstitialAd) {
        // Passing viewGroup with attachToRoot false gives the root its layout params from that
        // parent without adding it to the parent; the caller attaches the returned view.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(expressEffect.getLayoutId(), viewGroup, false);
        View ad = expressInterstitialAd.getExpressAd().createAdView(activity);
        if (ad != null) {
            // A view can have only one parent, so an ad view still held by an earlier container is
            // detached first; otherwise addView would throw.
            if (ad.getParent() != null && ad.getParent() instanceof ViewGroup) {
                ((ViewGroup) ad.getParent()).removeAllViews();
            }
            View adParent = contentView.findViewById(R.id.content_view);
            ((ViewGroup)adParent).addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView closeButton = contentView.findViewById(R.id.close_btn);
        if (closeButton != null)
            closeButton.setOnClickListener(new CloseClickListener(activity));
        return contentView;
    }

    public enum Effect {
        EXPRESS_1(R.layout.acb_express_interstitial_effect_1),
        EXPRESS_2(R.layout.acb_express_interstitial_effect_2),
        EXPRESS_3(R.layout.acb_express_interstitial_effect_3);

        private int layoutId;

        Effect(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        /**
         * Keys are the lower-cased constant names, such as "express_1", filled once when the enum
         * class loads.
         */
        private static final HashMap<String, Effect> byName = new HashMap<>();
        static {
            for (Effect layout : Effect.values()) {
                byName.put(layout.toString().toLowerCase(Locale.ENGLISH), layout);
            }
        }

        /**
         * Lookup ignores case, so "EXPRESS_3" and "express_3" both give EXPRESS_3. Any unknown
         * name gives EXPRESS_2, and name must be non-null.
         */
        public static Effect fromName(String name) {
            Effect layout = byName.get(name.toLowerCase(Locale.ENGLISH));
            if (layout == null) {
                layout = Effect.EXPRESS_2;
            }
            return layout;
        }
    }
}
