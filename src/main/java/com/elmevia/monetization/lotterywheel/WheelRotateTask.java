/*
 * Sets light1 to the start rotation and light2 to the end rotation, then starts
 * lightRotateAnimator again from those poses.
 */
package com.elmevia.monetization.lotterywheel;

class WheelRotateTask implements Runnable{

    final WheelRotateListener step;
    WheelRotateTask(WheelRotateListener wheelRotateListener) {
        this.step = wheelRotateListener;
    }
    @Override
    public void run() {
        step.spinView.light1.setRotation(step.startRotation);
        step.spinView.light2.setRotation(step.endRotation);
        step.spinView.lightRotateAnimator.start();
    }
}
