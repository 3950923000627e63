/*
 * Runs on the owner's handler thread, logs the event name and starts the retry dispatcher without
 * a timeout, with RetryAfterDispatchCallback as its callback; it does nothing once the owner has
 * stopped or if no dispatcher exists.
 */
package net.vallara.ads.loader.single;

import net.vallara.ads.common.AdLog;

class MopubRetryTask implements Runnable {

    final MopubInitReceiver receiver;
    final String tag;

    MopubRetryTask(MopubInitReceiver r, String s) {
        receiver = r;
        tag = s;
    }

    @Override
    public void run() {
        AdLog.debug(AdLoadStrategy.TAG, tag);
        AdLog.debug(AdLoadStrategy.TAG, "mopub initialize success load again");
        if (receiver.owner.dispatcher != null && !receiver.owner.stopped) {
            receiver.owner.dispatcher.startNoTimeout(new RetryAfterDispatchCallback(this));
        }
    }
}
