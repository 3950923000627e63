package net.vallara.ads.cache;

import android.graphics.Bitmap;

import net.vallara.ads.common.AdsError;

/**
 * Hears how an ImageLoader load ended, on the loader's thread.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onError(AdsError error);
}
