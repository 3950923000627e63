/*
 * Posted to a load task's handler, it hands that task's callback either the decoded bitmap or the
 * error, on the handler's thread, unless the owning ImageLoader has been cancelled.
 */
package net.vallara.ads.cache;

import android.graphics.Bitmap;

import net.vallara.ads.common.AdsError;

class BitmapDeliverTask implements Runnable {
    final BitmapLoadTask owner;
    final Bitmap bitmap;
    final AdsError listener;

    BitmapDeliverTask(BitmapLoadTask parent, Bitmap bitmap, AdsError listener) {
        owner = parent;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Cancellation is checked again at run time because the loader may be cancelled between
        // the post and this run.
        if (owner.owner.cancelled) {
            return;
        }

        // A non-null bitmap wins; the error passed alongside a hit is not delivered.
        if (bitmap != null) {
            owner.callback.onBitmapLoaded(bitmap);
        } else {
            owner.callback.onError(listener);
        }
    }
}
