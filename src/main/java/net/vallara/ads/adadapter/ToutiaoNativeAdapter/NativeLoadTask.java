package net.vallara.ads.adadapter.ToutiaoNativeAdapter;

/**
 * Starts the adapter's native load on the handler, for images of the given size ("690x388").
 */
class NativeLoadTask implements Runnable {
    final ToutiaoNativeAdapter adapter;
    final String imageSize;

    NativeLoadTask(ToutiaoNativeAdapter adapter, String imageSize) {
        this.adapter = adapter;
        this.imageSize = imageSize;
    }

    @Override
    public void run() {
        adapter.loadTask = new ToutiaoNativeLoader(adapter);
        adapter.loadTask.load(imageSize);
    }
}
