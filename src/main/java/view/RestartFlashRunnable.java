/*
 * When the handler runs it, restarts the button's flash animator, so the next sweep begins after
 * the animator's own start delay.
 */
package view;

class RestartFlashRunnable implements Runnable {
    final FlashAnimatorListener listener;

    RestartFlashRunnable(FlashAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.button.flashAnimator.start();
    }
}
