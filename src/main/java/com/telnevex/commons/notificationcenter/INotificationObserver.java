package com.telnevex.commons.notificationcenter;

import com.telnevex.commons.utils.IrgBundle;

/**
 * Hears the notifications of an IRGNotificationCenter it was added to; the bundle may be null.
 */
public interface INotificationObserver {
    void onReceive(String name, IrgBundle bundle);
}
