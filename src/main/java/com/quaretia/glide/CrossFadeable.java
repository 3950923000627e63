/*
 * Declares the cross-fade options a request builder offers; each overload returns the builder for
 * chaining.
 */
package com.quaretia.glide;

import android.view.animation.Animation;

interface CrossFadeable {
    @Deprecated
    BaseRequestBuilder<?, ?, ?, ?> crossFade(Animation animation, int duration);

    BaseRequestBuilder<?, ?, ?, ?> crossFade(int duration, int durationDrawable);

    BaseRequestBuilder<?, ?, ?, ?> crossFade(int duration);

    BaseRequestBuilder<?, ?, ?, ?> crossFade();
}
