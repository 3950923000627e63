/*
 * Turns the HTTP connection's byte counts into a progress fraction from 0 to 1 and passes it to
 * the executor.
 */
package com.welvanor.common.FileConnection;

import com.welvanor.common.connection.IRGHttpConnection;

class DataProgressForwarder implements IRGHttpConnection.OnDataReceivedListener {
    final IRGURLCoreConn core;

    DataProgressForwarder(IRGURLCoreConn core) {
        this.core = core;
    }

    @Override
    public void onDataReceived(IRGHttpConnection conn, byte[] bytes, long total,
            long expectedTotal) {
        float progress = 0;
        // An unknown or zero expected length reports 0, and a count past the expected total is
        // capped at 1; e.g. 300 of 1200 bytes gives 0.25.
        if (expectedTotal <= 0) {
            progress = 0f;
        }
        else if (total >= expectedTotal) {
            progress = 1f;
        }
        else {
            progress = ((float)total) / expectedTotal;
        }
        core.onProgress(progress);
    }
}
