/*
 * When a group's callback fires, the owner loads the next group index, or checks whether loading
 * is finished after the last one; with three groups, index 1 loads group 2 and index 2 calls
 * checkLoadFinish.
 */
package net.vallara.ads.loader.single;

import net.vallara.ads.common.AdLog;

class DispatchNextCallback implements TaskGroup.TimeoutCallback {

    final AdStrategy owner;
    final int index;

    DispatchNextCallback(AdStrategy strategy, int i) {
        owner = strategy;
        index = i;
    }

    @Override
    public void onTimeout() {

        AdLog.info(owner.logTag, "onDispacherFinished   " + index +
            "   dispatcherList size   " + owner.groups.size());
        if (index + 1 < owner.groups.size()) {
            owner.loadGroup(index + 1);
        } else {
            owner.checkLoadFinish();
        }
    }
}
