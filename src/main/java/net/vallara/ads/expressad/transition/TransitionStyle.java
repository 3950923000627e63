/*
 * Names the ad switch animations and maps a config value to one: SwitchStyle1 slides, SwitchStyle2
 * swaps instantly, and the slide is the default. Each constant holds one shared Transition that
 * play delegates to.
 */
package net.vallara.ads.expressad.transition;

import android.view.View;

import net.vallara.ads.expressad.ExpressAdView;

public enum TransitionStyle {

    SwitchStyle1(new SlideTransition()),

    SwitchStyle2(new InstantTransition());

    private static final TransitionStyle DEFAULT = SwitchStyle1;

    /**
     * Cached values(); fromOrdinal throws outside 0 to 1, which parse turns into the default.
     */
    private static TransitionStyle[] VALUES = TransitionStyle.values();
    private Transition transition;

    TransitionStyle(Transition transition) {
        this.transition = transition;
    }

    private static TransitionStyle fromOrdinal(int position) {

        return VALUES[position];
    }

    // Accepts a style name or an index into the styles; anything else yields the default.
    public static TransitionStyle parse(Object switchStyle) {

        // Examples: switchstyle2 matches SwitchStyle2 by name, ignoring case; the string 1 or the
        // Integer 1 picks SwitchStyle2 by index; 7, abc, null or a Long give SwitchStyle1.
        if (switchStyle == null)
            return DEFAULT;

        if (switchStyle instanceof String) {
            String str = (String) switchStyle;
            for (TransitionStyle style : values()) {
                if (str.equalsIgnoreCase(style.name())) {
                    return style;
                }
            }

            try {
                return fromOrdinal(Integer.parseInt(str));
            } catch (Exception e) {
                return DEFAULT;
            }
        }

        if (switchStyle instanceof Integer) {
            Integer num = (Integer) switchStyle;

            try {
                return fromOrdinal(num);
            } catch (Exception e) {
                return DEFAULT;
            }
        }

        return DEFAULT;
    }

    public void play(ExpressAdView parent, View oldChild, View newChild, Runnable endAction) {
        transition.play(parent, oldChild, newChild, endAction);
    }
}
