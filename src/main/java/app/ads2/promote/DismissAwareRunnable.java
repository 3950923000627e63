package app.ads2.promote;

// Runs the task only if the helper has not been dismissed in the meantime.
class DismissAwareRunnable implements Runnable {
    /**
     * Checked when the task runs, not when it is posted, since dismiss() may happen during the
     * delay.
     */
    final PromoteNativeAdHelper helper;
    final Runnable adShowTask;

    DismissAwareRunnable(PromoteNativeAdHelper promotenativeadhelper, Runnable runnable) {
        helper = promotenativeadhelper;
        adShowTask = runnable;
    }

    @Override
    public void run() {
        if (!helper.dismissed) {
            adShowTask.run();
        }
    }
}
