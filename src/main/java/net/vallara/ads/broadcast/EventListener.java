package net.vallara.ads.broadcast;

import net.vallara.ads.common.Message2;

public interface EventListener {
    /**
     * Callback for the EventDispatcher or EventBus listener.
     * @param e the topic name
     * @param m any extra data associated with the topic. Can be null.
     */
    void onEvent(String e,Message2 m);
}
