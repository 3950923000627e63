package net.vallara.ads.task;

import net.vallara.ads.common.AdsError;

/**
 * Hears how a Task ended. Exactly one of the three is called, at most once.
 */
public interface TaskListener {
    void onSuccess(Task task);

    void onFailure(Task task, AdsError error);

    void onCancel(Task task);
}
