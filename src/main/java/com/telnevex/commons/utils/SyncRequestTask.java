package com.telnevex.commons.utils;

import android.text.TextUtils;

import com.telnevex.commons.keepcenter.IRGKeepCenter;
import com.telnevex.commons.keepcenter.IRGKeepCenterMessage;
import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.utils.IRGError;

import java.util.UUID;

import net.vallara.ads.http2.HttpClient;

import org.json.JSONObject;

/**
 * One sync request, on the synchronizer's worker thread. Over HTTP the params are POSTed as JSON
 * to url, and to fallbackUrl when url gives no good answer. In keep center mode they go as a SEND
 * frame to host at apiPrefix + path. The answer to a GET goes to handleResponse, a failure to the
 * callback; the answer to an ACK is not read.
 */
class SyncRequestTask implements Runnable, IRGKeepCenter.IMessageSendingCallback {
    final IRGSynchronizer sync;
    final IRGSynchronizer.RequestType type;
    final JSONObject params;

    SyncRequestTask(IRGSynchronizer sync, IRGSynchronizer.RequestType type, JSONObject params) {
        this.sync = sync;
        this.type = type;
        this.params = params;
    }

    @Override
    public void run() {
        if (sync.keepCenterEnabled) {
            String path = (sync.apiPrefix != null ? sync.apiPrefix : "") + sync.path;
            IRGKeepCenterMessage message = new IRGKeepCenterMessage("SEND", sync.host, path, UUID.randomUUID().toString(),
                    "application/json", params.toString(), null, false, type == IRGSynchronizer.RequestType.SYNC_REQUEST_GET, null, null);
            IRGKeepCenter.getInstance().send(message, this, sync.workHandler);
            return;
        }
        IRGHttpConnection connection = post(sync.url);
        if (!connection.isSucceeded() && !TextUtils.isEmpty(sync.fallbackUrl)) {
            connection = post(sync.fallbackUrl);
        }
        if (type == IRGSynchronizer.RequestType.SYNC_REQUEST_GET) {
            if (connection.isSucceeded()) {
                handleAnswer(connection.getBodyJSON());
            } else {
                sync.mainHandler.post(new SyncErrorTask(sync, connection.getResponseCode()));
            }
        }
    }

    private IRGHttpConnection post(String url) {
        IRGHttpConnection connection = new IRGHttpConnection(url, HttpClient.HttpMethod.POST)
                .addHeader("Content-Type", "application/json")
                .setRequestBody(params.toString());
        connection.startSync();
        return connection;
    }

    private void handleAnswer(JSONObject response) {
        if (response != null) {
            sync.handleResponse(response);
        } else {
            sync.mainHandler.post(new BadRequestTask(sync));
        }
    }

    @Override
    public void onMessageSendingFinished(boolean success, IRGKeepCenterMessage sentMessage, IRGKeepCenterMessage receivedMessage, IRGError error) {
        if (type != IRGSynchronizer.RequestType.SYNC_REQUEST_GET) {
            return;
        }
        if (success) {
            handleAnswer(receivedMessage.getJsonbody());
        } else {
            sync.mainHandler.post(new SyncErrorTask(sync, error.getCode()));
        }
    }
}
