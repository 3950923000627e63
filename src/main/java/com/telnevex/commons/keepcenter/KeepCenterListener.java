package com.telnevex.commons.keepcenter;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import com.welvanor.common.utils.IRGLog;

/**
 * Every socket event is posted to the keep center's handler, so state changes happen on the
 * handler's thread rather than the callback thread.
 */
class KeepCenterListener extends WebSocketListener {

    final OkKeepCenter keepCenter;

    KeepCenterListener(OkKeepCenter keepCenter) {
        this.keepCenter = keepCenter;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Only delegates to the superclass; nothing is posted for this event.
        super.onClosing(webSocket, code, reason);
    }

    /**
     * Logs a received binary message and hands it to the keep center's handler.
     */
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        IRGLog.d("IRGKeepCenter", bytes.toString() + "");
        keepCenter.handler.post(new MessageReceivedTask(this, bytes));
    }

    /**
     * Posts the connection-opened notification to the keep center's handler.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        keepCenter.handler.post(new ConnectionLostRunnable(this));
    }

    /**
     * Logs a received text message and hands it to the keep center's handler.
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        IRGLog.d("IRGKeepCenter", text + "");

        keepCenter.handler.post(new StringMessageTask(this, text));
    }

    /**
     * Logs the failure and reports it to the keep center's handler.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // A null throwable puts the text "null" into the tag.
        IRGLog.e("IRGKeepCenter" + "onFailure" + (t == null ? null : t.getMessage()),
                (response == null ? "response null" : response.toString()));

        keepCenter.handler.post(new FailureReportTask(this, webSocket, t));

    }

    /**
     * Reports the closing of the socket with its close code to the keep center's handler.
     */
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // The reason text is dropped; only the socket and code are passed on.
        keepCenter.handler.post(new CloseResultTask(this, webSocket, code));
    }
}
