/*
 * Executor that runs one HTTP request for a URL. Construction wires the connection's data and
 * finish callbacks to forwarders that call back into this executor. onStart begins the
 * asynchronous request, and cancel drops the executor's pending callbacks and stops the
 * connection.
 */
package com.welvanor.common.FileConnection;

import android.text.TextUtils;

import com.welvanor.common.Task.IRGTaskExecutor;
import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.utils.IRGError;
import com.welvanor.common.utils.IRGLog;

/**
 * image connection executor
 *
 */
public class IRGURLCoreConn extends IRGTaskExecutor {
    protected final String url;
    protected final IRGHttpConnection conn;

    /**
     * @param conn http connection
     */
    protected IRGURLCoreConn(IRGHttpConnection conn)
    {
        this.url = conn.getURL();
        this.conn = conn;
        conn.setDataReceivedListener(new DataProgressForwarder(this));
        conn.setConnectionFinishedListener(new ConnectionFinishForwarder(this));
    }
    IRGURLCoreConn(String url){
        this(new IRGHttpConnection(url));
    }

    protected void cancel() {
        super.cancel();
        conn.cancel();
    }


    @Override
    protected void onStart() {
        IRGLog.d(url);
        // An empty or null URL fails with code 404 without opening the connection, and the failure
        // is still delivered asynchronously through onFailed.
        if (TextUtils.isEmpty(url)) {
            onFailed(new IRGError(404, "url empty"));
        }
        else {
            conn.startAsync();
        }
    }
}
