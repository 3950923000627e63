package net.vallara.ads.adadapter.ToutiaoBannerAdapter;

/**
 * Starts the adapter's banner load on the handler.
 */
class BannerLoadTask implements Runnable {
    final ToutiaoBannerAdapter adapter;

    BannerLoadTask(ToutiaoBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.loadTask = new ToutiaoBannerLoader(adapter);
        adapter.loadTask.load();
    }
}
