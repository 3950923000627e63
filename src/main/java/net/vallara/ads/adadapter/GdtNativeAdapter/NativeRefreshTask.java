package net.vallara.ads.adadapter.GdtNativeAdapter;

/**
 * Posted by release: the adapter lets go of its vendor loader and of the ads it loaded, which
 * live on where they were delivered.
 */
class NativeRefreshTask implements Runnable {
    final GdtNativeAdapter adapter;

    NativeRefreshTask(GdtNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.nativeUnifiedAD = null;
        adapter.adDataList = null;
        adapter.cachedAds = null;
    }
}
