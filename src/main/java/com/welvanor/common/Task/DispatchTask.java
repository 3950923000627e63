/*
 * Runnable posted by the dispatcher's timer, so the next dispatch runs on a later handler turn.
 */
package com.welvanor.common.Task;

class DispatchTask implements Runnable {
    final IRGTaskDispatcher dispatcher;

    DispatchTask(IRGTaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.dispatch();
    }

}
