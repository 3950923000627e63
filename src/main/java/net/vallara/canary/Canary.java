package net.vallara.canary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.vallara.ads.common.AdLog;

/**
 * The SDK's leak watcher: objects handed to it once they are done with (a destroyed
 * ExpressAdView) are held weakly; each watch logs how many of them something still holds.
 */
public final class Canary {
    public static final Canary refWatcher = new Canary();

    private final List<WeakReference<Object>> watched = new ArrayList<>();

    private Canary() {
    }

    public synchronized void watch(Object object) {
        watched.add(new WeakReference<>(object));
        Iterator<WeakReference<Object>> iterator = watched.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
        AdLog.debug("Canary", watched.size() + " watched objects not yet collected");
    }
}
