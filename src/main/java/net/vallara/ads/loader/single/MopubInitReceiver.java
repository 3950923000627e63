/*
 * Reacts to any event it is registered for by posting a MopubRetryTask, carrying the event name,
 * to the owner's handler; nothing happens before the first mopub failure has created that handler.
 */
package net.vallara.ads.loader.single;

import net.vallara.ads.broadcast.EventListener;
import net.vallara.ads.common.Message2;

class MopubInitReceiver implements EventListener {

    final AdLoadStrategy owner;

    MopubInitReceiver(AdLoadStrategy strategy) {
        owner = strategy;
    }

    @Override
    public void onEvent(String eventName, Message2 msg) {
        if (owner.handler != null) {
            owner.handler.post(new MopubRetryTask(this, eventName));
        }

    }

}
