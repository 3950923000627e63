/*
 * Runs on the keep center's handler after a socket failure. It drops events from sockets other
 * than the current one, reports the close as abnormal, and names the error after the throwable's
 * class.
 */
package com.telnevex.commons.keepcenter;

import android.text.TextUtils;

import okhttp3.WebSocket;

import com.welvanor.common.utils.IRGError;

import java.util.HashMap;

/**
 * Converts a socket failure into a keep center disconnect carrying an IRGError with code 1002.
 */
class FailureReportTask implements Runnable {

    final KeepCenterListener keepCenterListener;
    final WebSocket webSocket;
    final Throwable throwable;

    FailureReportTask(KeepCenterListener keepCenterListener,  WebSocket webSocket, Throwable throwable) {
        this.keepCenterListener = keepCenterListener;
        this.webSocket = webSocket;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // Ignore events from a socket that is no longer the current one
        if (keepCenterListener.keepCenter.webSocket != null
                && keepCenterListener.keepCenter.webSocket != webSocket) {
            return;
        }

        // A failure without a throwable still counts as an abnormal close, but no error is
        // attached.
        if (null == throwable) {
            keepCenterListener.keepCenter.onConnectionClosed(false, null);
            return;
        }

        // Matching uses the simple class name, so a subclass of a listed type, such as
        // FileNotFoundException, falls under OthersException rather than IOException.
        String exceptionMsg = throwable.getClass().getSimpleName();

        boolean exceptionContained = exceptionMsg != null
                && (TextUtils.equals(exceptionMsg, "SocketTimeoutException")
                || TextUtils.equals(exceptionMsg, "EOFException")
                || TextUtils.equals(exceptionMsg, "IOException")
                || TextUtils.equals(exceptionMsg, "SSLException")
                || TextUtils.equals(exceptionMsg, "ConnectException"));

        // Exception types outside the known list are reported as "OthersException"
        if (exceptionMsg != null && !exceptionContained) {
            exceptionMsg = "OthersException";
        }

        // The map key repeats the error name, for example IRGKeepCenterEOFException, and maps it
        // to the throwable's message, which may be null.
        HashMap hashMap = new HashMap<>();
        hashMap.put("IRGKeepCenter" + exceptionMsg, throwable.getMessage());

        keepCenterListener.keepCenter.onConnectionClosed(false,
                new IRGError(1002, "IRGKeepCenter" + exceptionMsg, hashMap));

    }
}
