package com.telnevex.commons.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A good answer to a sync, on the main handler. New messages go to the callback; once it takes
 * them (or there are none), the answer's cursor and the done first sync are stored, and its ack
 * info too, which an ACK request then reports. The callback then hears that the sync finished.
 */
class SyncResponseTask implements Runnable {
    final IRGSynchronizer sync;
    final JSONArray items;
    final JSONObject data;
    final int code;

    SyncResponseTask(IRGSynchronizer sync, JSONArray items, JSONObject data, int code) {
        this.sync = sync;
        this.items = items;
        this.data = data;
        this.code = code;
    }

    @Override
    public void run() {
        if (items.length() == 0 || sync.callback.onNewMessageReceived(sync, items)) {
            String cursor = data.optString("cursor");
            if (!TextUtils.isEmpty(cursor)) {
                sync.saveCursor(cursor);
            }
            if (!sync.isInitial()) {
                sync.saveInitial(true);
            }
            String ackInfo = data.optString("ack_info");
            if (!TextUtils.isEmpty(ackInfo)) {
                sync.saveAckInfo(ackInfo);
                sync.sendRequest(sync.buildRequestParams(), IRGSynchronizer.RequestType.SYNC_REQUEST_ACK);
            }
        }
        sync.callback.onSyncFinished(sync, code);
    }
}
