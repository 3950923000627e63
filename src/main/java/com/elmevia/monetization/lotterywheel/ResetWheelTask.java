/*
 * Runs 200 ms after a cancelled spin. It clears busy so the layout takes touches again, schedules
 * the hand hint and detaches endAnimListener from endAnimView.
 */
package com.elmevia.monetization.lotterywheel;


class ResetWheelTask implements Runnable{
    final SpinAnimListener animListener;
    ResetWheelTask(SpinAnimListener animListener) {
        this.animListener = animListener;
    }
    @Override
    public void run() {
        animListener.spinView.busy = false;
        animListener.spinView.scheduleHandHint();
        animListener.spinView.endAnimView.removeAnimatorListener(animListener.spinView.endAnimListener);
    }
}
