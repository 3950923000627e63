package net.vallara.ads.loader.single;

/**
 * Fires when the retry dispatcher drains. It finishes the load only if the strategy was waiting on
 * mopub retries, and then clears that flag.
 */
class RetryAfterDispatchCallback implements TaskGroup.TimeoutCallback {

    final MopubRetryTask owner;

    RetryAfterDispatchCallback(MopubRetryTask t) {
        owner = t;
    }

    @Override
    public void onTimeout() {
        if (owner.receiver.owner.waitingForMopub) {
            owner.receiver.owner.onLoadFinished(owner.receiver.owner.lastError);
            owner.receiver.owner.waitingForMopub = false;
        }
    }
}
