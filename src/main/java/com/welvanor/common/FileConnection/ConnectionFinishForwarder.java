/*
 * Hands the HTTP connection's end callbacks to the executor: a failure passes straight through,
 * and a finished connection reports success or an error carrying the response code.
 */
package com.welvanor.common.FileConnection;

import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.utils.IRGError;

class ConnectionFinishForwarder implements IRGHttpConnection.OnConnectionFinishedListener {
    final IRGURLCoreConn core;

    ConnectionFinishForwarder(IRGURLCoreConn core) {
        this.core = core;
    }

    @Override
    public void onConnectionFailed(IRGHttpConnection conn, IRGError error) {
        core.onFailed(error);
    }

    @Override
    public void onConnectionFinished(IRGHttpConnection conn) {
        // Set before the branch, so isConnectionFinished() is true even when the response counts
        // as failed.
        core.executeFinished = true;
        int resCode = conn.getResponseCode();
        if (conn.isSucceeded()) {
            core.onSuccess();
        }
        else {
            core.onFailed(new IRGError(resCode, ""));
        }
    }
}
