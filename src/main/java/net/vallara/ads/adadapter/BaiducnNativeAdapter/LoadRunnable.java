package net.vallara.ads.adadapter.BaiducnNativeAdapter;

/**
 * Starts the adapter's native request on the handler.
 */
class LoadRunnable implements Runnable {
    final BaiducnNativeAdapter adapter;

    LoadRunnable(BaiducnNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.nativeAdHolder = new NativeAdHolder(adapter);
        adapter.nativeAdHolder.load();
    }
}
