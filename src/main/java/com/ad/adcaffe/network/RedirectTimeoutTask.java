/*
 * Runnable that AdWebLoader.load posts with a 20-second delay; instead of acting itself, it sends
 * a what=0 message to the owner's handler.
 */
package com.ad.adcaffe.network;

import android.os.Message;

class RedirectTimeoutTask implements Runnable {

    final AdWebLoader owner;

    RedirectTimeoutTask(AdWebLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 0;
        owner.handler.sendMessage(msg);
    }
}
