/*
 * Starts a SingleLoadTask's load after a posted delay, unless the task was cancelled while it
 * waited.
 */
package net.vallara.ads.loader.single;

import com.welvanor.common.Task.IRGTaskOperationStatus;

class SingleLoadStartRunnable implements Runnable {

    final SingleLoadTask loadTask;

    SingleLoadStartRunnable(SingleLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (loadTask.getState() != IRGTaskOperationStatus.CANCELED) {
            loadTask.loadAd();
        }
    }

}
