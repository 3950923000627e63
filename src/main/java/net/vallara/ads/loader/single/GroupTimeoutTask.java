/*
 * Fires when a group's timer runs out: it cancels the tasks still waiting, then runs
 * cancelTimeout, which notifies the group's callback.
 */
package net.vallara.ads.loader.single;

class GroupTimeoutTask implements Runnable {

    final TaskGroup group;
    GroupTimeoutTask(TaskGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        group.cancelWaiting();
        group.cancelTimeout();
    }

}
