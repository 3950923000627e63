package net.vallara.ads.common;

import android.content.Context;
import android.content.Intent;

/**
 * Callback for a broadcast action registered through {@link ReceiverRegistry}.
 */
public interface ActionListener {
    /**
     * Unregistration matches by identity, so keep the registered instance.
     */
    public void onReceive(final Context context, final Intent intent);
}
