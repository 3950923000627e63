package com.telnevex.commons.keepcenter;

import c.e.a.l;
import c.e.b.i_2;
import c.e.b.n;
import c.e.b.o;

import com.welvanor.common.utils.IRGLog;

/**
 * Every socket event is posted to the keep center's handler, so state changes happen on the
 * handler's thread rather than the callback thread.
 */
class KeepCenterListener extends o {

    final OkKeepCenter keepCenter;

    KeepCenterListener(OkKeepCenter keepCenter) {
        this.keepCenter = keepCenter;
    }

    @Override
    public void a(n webSocket, int code, String reason) {
        // Only delegates to the superclass; nothing is posted for this event.
        super.a(webSocket, code, reason);
    }

    /**
     * Logs a received binary message and hands it to the keep center's handler.
     */
    @Override
    public void a(n webSocket, l bytes) {
        IRGLog.d("IRGKeepCenter", bytes.toString() + "");
        keepCenter.handler.post(new MessageReceivedTask(this, bytes));
    }

    /**
     * Posts the connection-opened notification to the keep center's handler.
     */
    @Override
    public void a(n webSocket, i_2 response) {
        keepCenter.handler.post(new ConnectionLostRunnable(this));
    }

    /**
     * Logs a received text message and hands it to the keep center's handler.
     */
    @Override
    public void a(n webSocket, String text) {
        IRGLog.d("IRGKeepCenter", text + "");

        keepCenter.handler.post(new StringMessageTask(this, text));
    }

    /**
     * Logs the failure and reports it to the keep center's handler.
     */
    @Override
    public void a(n webSocket, Throwable t, i_2 response) {
        // A null throwable puts the text "null" into the tag.
        IRGLog.e("IRGKeepCenter" + "onFailure" + (t == null ? null : t.getMessage()),
                (response == null ? "response null" : response.toString()));

        keepCenter.handler.post(new FailureReportTask(this, webSocket, t));

    }

    /**
     * Reports the closing of the socket with its close code to the keep center's handler.
     */
    @Override
    public void b(n webSocket, int code, String reason) {
        // The reason text is dropped; only the socket and code are passed on.
        keepCenter.handler.post(new CloseResultTask(this, webSocket, code));
    }
}
