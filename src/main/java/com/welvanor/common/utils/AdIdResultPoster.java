/*
 * Delivers a fetched ad ID on the handler's thread: a non-null ID goes to the fetcher listener's
 * onGetAdIdSuccess, and null goes to onGetAdIdFailed.
 */
package com.welvanor.common.utils;

class AdIdResultPoster implements Runnable {
    final AdIdFetcher fetcher;
    final String adId;

    AdIdResultPoster(AdIdFetcher fetcher, String adId) {
        this.fetcher = fetcher;
        this.adId = adId;
    }

    @Override
    public void run() {
        if (adId != null) {
            fetcher.listener.onGetAdIdSuccess(adId);
        } else {
            fetcher.listener.onGetAdIdFailed();
        }
    }
}
