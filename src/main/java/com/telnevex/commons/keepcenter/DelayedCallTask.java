/*
 * Defers a timeout check for one message, passing its text and timeout unchanged to the keep
 * center's checkMessageTimeout when run.
 */
package com.telnevex.commons.keepcenter;

class DelayedCallTask implements Runnable {


    final OkKeepCenter okKeepCenter;
    final String text;
    final long timeout;

    DelayedCallTask(OkKeepCenter okKeepCenter, String text, long timeout) {
        this.okKeepCenter = okKeepCenter;
        this.text = text;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        okKeepCenter.checkMessageTimeout(text, timeout);
    }


}
