package com.telnevex.commons.keepcenter;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGApplication;
import com.telnevex.commons.notificationcenter.IRGGlobalNotificationCenter;
import com.welvanor.common.utils.IRGError;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkKeepCenter {
    private static final String LOG_TAG = "IRGKeepCenter";
    private static final String FRAME_TERMINATOR = "\n\u0000";
    private static final int MAX_RETRY_INTERVAL_SECONDS = 40 * 60;// 40分钟=40*60秒


    // Analytics events
    private static final String EVENT_MESSAGE_SENT = "KeepCenter_Message_Sent";
    private static final String LABEL_SUCCESS = "Success";
    private static final String LABEL_REASON = "Reason";
    private static final String EVENT_CONNECTION_CLOSED = "KeepCenter_Connection_Closed";
    static final String EVENT_NETWORK_CHANGED = "KeepCenter_Network_Changed";
    static final String LABEL_STATUS = "Status";

    private OkHttpClient httpClient;
    private String appName;
    private String packagePrefix;
    private String clientToken;


    // Housekeeping
    boolean userDisconnected = true;
    boolean connecting = false;
    boolean ignoreNextNetworkEvent = true;

    // Networking
    WebSocket webSocket;
    private String webSocketUrl;
    private long pingIntervalSeconds;

    // Retry
    private int retryCount;
    private int maxRetryCount;
    private long retryIntervalSeconds;
    private Timer reconnectTimer;

    // Threading
    Handler handler;

    // Messaging
    private ConcurrentHashMap<IRGKeepCenter.IRGKeepCenterListener, Handler> listeners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MessageCallbackWrapper> pendingMessages = new ConcurrentHashMap<>();
    private List<MessageCallbackWrapper> queuedMessages = new ArrayList<>();

    OkKeepCenter() {
        // Set initial status
        resetRetryState();

        HandlerThread thread = new HandlerThread("keepcenter_web");
        thread.start();
        handler = new Handler(thread.getLooper(), new MessageHandlerCallback(this));

        // Add session start handler
        IRGGlobalNotificationCenter.addObserver("irg.diverse.session.SESSION_START", new SessionStartObserver(this));

        // Limit the DNS cache lifetime to 60 seconds
        Security.setProperty(
                "networkaddress.cache.ttl", "60");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        IRGApplication.getContext().registerReceiver(new NetworkChangeReceiver(this), intentFilter);
    }


    void scheduleReconnect(long seconds) {
        cancelReconnectTimer();
        reconnectTimer = new Timer();

        reconnectTimer.schedule(new ReconnectTask(this), seconds * 1000);
    }

    private void notifySendCallback(IRGKeepCenter.IMessageSendingCallback callback, Handler msgHandler, boolean success, IRGKeepCenterMessage sentMessage, IRGKeepCenterMessage receivedMessage, IRGError error) {
        if (callback == null) return;
        Handler handler;
        if (msgHandler == null) {
            handler = new Handler(Looper.getMainLooper());
        }else{
            handler = msgHandler;
        }

        handler.post(new MessageSendingTask(this, callback, success, sentMessage, receivedMessage, error));
    }

    //-------------------------- Sending Messages --------------------------------
    // background thread
    private void writeMessage(IRGKeepCenterMessage message) {
        message.setHeader(packagePrefix + "." + appName, "uid");
        writeFrame(message.getCommand(), message.getHeaders(), message.getBody());
    }

    //-------------------------- Receiving Messages --------------------------------
    // background thread
    void handleIncomingFrame(String data) {
        // 分割行
        if (TextUtils.isEmpty(data)) {
            return;
        }

        String[] splits = TextUtils.split(data, "\n");

        List<String> contents = new ArrayList<String>(Arrays.asList(splits));

        // 移除空行
        if (TextUtils.equals(contents.get(0),"")) {
            contents.remove(0);
        }

        // command行
        String command = contents.get(0);
        contents.remove(0);

        // header直到空行
        HashMap<String, String> headers = new HashMap<String, String>();
        StringBuilder buffer = new StringBuilder();
        boolean hasBody = false;
        for (String line : contents) {
            if (hasBody) {
                buffer.append(line);
            } else {
                if (TextUtils.equals("", line)) {
                    hasBody = true;
                    continue;
                }

                int len = line.length();
                int seplen = TextUtils.indexOf(line, ":");

                String key = line.substring(0, seplen);
                String value = line.substring(seplen + 1, len);

                headers.put(key, value);
                IRGLog.d(LOG_TAG, "key:" + key + "value:" + value);
            }
        }
        IRGLog.d(LOG_TAG, "command:" + command);
        IRGLog.d(LOG_TAG, "contents:" + contents);
        IRGLog.d(LOG_TAG, "body:" + buffer);

        String host = headers.get("host");
        String path = headers.get("path");
        String requestID = headers.get("request-id");
        String contentType = headers.get("content-type");
        String requireAck = headers.get("require-ack");
        String actType = headers.get("act-type");
        String reason = headers.get("reason");

        IRGKeepCenterMessage pushMessage = new IRGKeepCenterMessage(command, host, path, requestID, contentType, TextUtils.isEmpty(buffer) ? null : buffer.toString(), headers, TextUtils.equals(requireAck,"yes"), false, actType, reason);

        if (pushMessage.isAckRequired()) {
            sendAck(pushMessage);
        }
        if(!TextUtils.isEmpty(buffer) && TextUtils.equals(pushMessage.getContentType(),"application/json")){
            //将socket返回的message变成json
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(buffer.toString());
                pushMessage.setJsonbody(jsonObject);

                // Remove pending message if needed
                String pendingMessageKey = pushMessage.getRequestID();
                MessageCallbackWrapper pendingMessage = pendingMessages.get(pendingMessageKey);
                if (pendingMessage != null) {
                    IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "YES");

                    // Needs response, or Ack received but don't need response.
                    if (pendingMessage.getMessage().isCancelled()) {
                        pendingMessages.remove(pendingMessageKey);
                    } else if ((!TextUtils.equals(command, "ACK") && pendingMessage.getMessage().needResponse()) || (TextUtils.equals(command, "ACK") && !pendingMessage.getMessage().needResponse())) {
                        notifySendCallback(pendingMessage.getCallback(), pendingMessage.getHandler(), true, pendingMessage.getMessage(), pushMessage, null);

                        pendingMessages.remove(pendingMessageKey);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.equals(command, "ACK")) {
            notifyMessageReceived(pushMessage);
        }
    }



    //-------------------------- client methods --------------------------------
    // background thread
    void checkMessageTimeout(String messageID, long interval) {
        MessageCallbackWrapper pendingMessage = pendingMessages.get(messageID);
        if (pendingMessage == null) {
            return;
        }

        // Message expired
        Date current = new Date();

        if (pendingMessage.getMessage().isCancelled()) {
            pendingMessages.remove(messageID);
            return;
        }
        IRGKeepCenterMessage message = pendingMessage.getMessage();
        long diff = current.getTime() - message.getTimestamp().getTime();
        if (diff >= interval){
            IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "NO", LABEL_REASON, "Timeout");
            if (pendingMessage.getCallback() != null) {
                notifySendCallback(pendingMessage.getCallback(), pendingMessage.getHandler(), false, message, null, new IRGError(IRGKeepCenter.ERROR_CODE_TIMEOUT, "IRGKeepCenterTimeout", null));
            }
            pendingMessages.remove(messageID);
        }

    }

    // background thread
    private void addPendingMessage(String messageID, MessageCallbackWrapper wrapper) {
        pendingMessages.put(messageID, wrapper);
    }


    // background thread
    private void writeFrame(String command, Map<String, String> headers, String body) {
        IRGLog.d(LOG_TAG, "headers: " + headers);
        StringBuilder frame = new StringBuilder(command);
        frame.append("\n");

        // now add our headers
        for (String key: headers.keySet()) {
            frame.append(key);
            frame.append(":");
            frame.append(headers.get(key));
            frame.append("\n");
        }

        if (!TextUtils.isEmpty(body)){
            frame.append("\n");
            frame.append(body);
        }

        frame.append(FRAME_TERMINATOR);

        IRGLog.d(LOG_TAG, "buffer: " + frame.toString());
        webSocket.send(frame.toString());
    }


    //-------------------------- client methods --------------------------------
    // background thread
    void flushQueuedMessages(boolean isOpen) {
        if (queuedMessages.size() == 0) {
            return;
        }

        List<MessageCallbackWrapper> unsent = new ArrayList<MessageCallbackWrapper>(queuedMessages);
        queuedMessages.clear();
        for (MessageCallbackWrapper wrapper : unsent) {

            // Socket opened. Send messages.
            if (isOpen) {
                sendMessage(wrapper.getMessage(), wrapper.getCallback(), wrapper.getHandler());
            } else {
                IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "NO", LABEL_REASON, "Resend After Connection Failed");
                notifySendCallback(wrapper.getCallback(), wrapper.getHandler(), false, wrapper.getMessage(), null, new IRGError(IRGKeepCenter.ERROR_CODE_NOT_CONNECTED, "IRGKeepCenterNo Connection", null));
            }
        }
    }

    void onConnectionClosed(boolean normalClose, IRGError error) {
        if (normalClose) {
            IRGLog.d(LOG_TAG, "Normal Close");
            IRGAnalytics.logEvent(EVENT_CONNECTION_CLOSED, LABEL_REASON, "Normal");
        } else {
            IRGLog.d(LOG_TAG, "Abnormal Close");
            IRGAnalytics.logEvent(EVENT_CONNECTION_CLOSED, LABEL_REASON, "Abnormal " + (error != null ? error.getMessage() : null));

            if (NetworkUtils.isNetworkConnected(IRGApplication.getContext())) {
                retryCount++;
                // the configured value is read but not applied
                IRGConfig.optInteger(10, "libCommons", "KeepCenter", "MaxRetryCountOnConnectionFailure");
                maxRetryCount = 10;
                if (retryCount < maxRetryCount) {
                    scheduleReconnect(retryIntervalSeconds);
                    increaseRetryInterval();
                    IRGLog.d(LOG_TAG, "timer_connect on close");
                }
            }
        }
        webSocket = null;
        connecting = false;
        flushQueuedMessages(false);

        // Socket closed. Let everyone know.
        if (normalClose || retryCount >= maxRetryCount) {
            notifyConnectionChanged(false, normalClose, error);
        }
    }


    // background thread
    private boolean validateConnectionParams(String appName, String packagePrefix, String clientToken, String webSocketUrl) {
        // input check
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packagePrefix) || TextUtils.isEmpty(clientToken)){
            notifyConnectionChanged(false, false, new IRGError(IRGKeepCenter.ERROR_CODE_INVALIDARGUMENT, "IRGKeepCenterInvalidArgument"));
            return false;
        } else if (TextUtils.isEmpty(webSocketUrl)){
            notifyConnectionChanged(false, false, new IRGError(IRGKeepCenter.ERROR_CODE_NOWEBSOCKETURL, "IRGKeepCenterno websocketurl"));
            return false;
        }

        return true;
    }
    //--------------------- Implementation: Message Headers ---------------------------

    // background thread
    private void sendAck(IRGKeepCenterMessage message) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("request-id", message.getRequestID());
        writeFrame("ACK", headers, null);
    }



    // background thread
    private void scheduleMessageTimeout(String messageID) {
        // the configured value is read but not applied
        IRGConfig.optInteger(60, "libCommons", "KeepCenter", "MessageTimeout");
        long timeout = 60 * 1000;
        handler.postDelayed(new DelayedCallTask(this, messageID, timeout), timeout + 1000);

    }



    private void notifyMessageReceived(final IRGKeepCenterMessage message) {
        // Dispatch message receiving event
        for (Map.Entry<IRGKeepCenter.IRGKeepCenterListener, Handler> entry : listeners.entrySet()) {
            final IRGKeepCenter.IRGKeepCenterListener listener = entry.getKey();
            entry.getValue().post(new ReceivedMessageTask(this, listener, message));
        }
    }

    final void autoConnect() {
        IRGLog.d(LOG_TAG, "auto connect invoked");
        if (userDisconnected || connecting) {
            return;
        }

        IRGLog.d(LOG_TAG, "connectWebSocket_ autoReconnect");
        connectWebSocket();
    }

    //--------------------- Implementation: Networking ---------------------------

    // background thread
    @WorkerThread
    final void connectWebSocket() {
        if (TextUtils.isEmpty(webSocketUrl)) {
            return;
        }
        if (connecting) {
            return;
        }
        if (webSocket != null) {
            webSocket.close(1000, "Closing for reconnect");
            webSocket = null;
        }

        cancelReconnectTimer();

        Request request = new Request.Builder().url(webSocketUrl).build();

        connecting = true;
        webSocket = buildHttpClient().newWebSocket(request, new KeepCenterListener(this));
    }

    // background thread
    private OkHttpClient buildHttpClient() {
        // the configured value is read but not applied
        IRGConfig.optInteger(200, "libCommons", "KeepCenter", "PingInterval");
        long newPingIntervalSeconds = 200;
        if (newPingIntervalSeconds != pingIntervalSeconds) {
            pingIntervalSeconds = newPingIntervalSeconds;
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .pingInterval(pingIntervalSeconds, TimeUnit.SECONDS)
                    .build();

        }
        return httpClient;
    }


    final void resetRetryState() {
        // the configured value is read but not applied
        IRGConfig.optInteger(10, "libCommons", "KeepCenter", "InitialRetryTimeIntervalOnConnectionFailure");
        retryIntervalSeconds = 10;
        retryCount = 0;
    }

    private void increaseRetryInterval() {
        retryIntervalSeconds = retryIntervalSeconds * 2;
        retryIntervalSeconds = retryIntervalSeconds > MAX_RETRY_INTERVAL_SECONDS ? MAX_RETRY_INTERVAL_SECONDS: retryIntervalSeconds;
    }

    final void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    IRGKeepCenter.IRGKeepCenterStatus getStatus(){
        if (connecting && webSocket != null) {
            return IRGKeepCenter.IRGKeepCenterStatus.CONNECTING;
        }
        else if (!connecting && webSocket == null) {
            return IRGKeepCenter.IRGKeepCenterStatus.CLOSED;
        }
        else{
            return IRGKeepCenter.IRGKeepCenterStatus.CONNECTED;
        }
    }

    //-------------------------- Client API --------------------------------
    void removeListener(IRGKeepCenter.IRGKeepCenterListener listener) {
        listeners.remove(listener);
    }

    void addListener(IRGKeepCenter.IRGKeepCenterListener listener, Handler handler) {
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }

        listeners.put(listener, handler);
    }

    // background thread
    void sendMessage(IRGKeepCenterMessage message, IRGKeepCenter.IMessageSendingCallback callback, Handler handler) {
        if (!IRGKeepCenter.isEnabled()) {
            IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "NO", LABEL_REASON, "KeepCenter is unable");
            notifySendCallback(callback, handler, false, message, null, new IRGError(IRGKeepCenter.ERROR_CODE_SOCKETCLOSED, "IRGKeepCenterKeepCenter is unable", null));
            return;
        }

        if (userDisconnected) {
            IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "NO", LABEL_REASON, "socket close");
            notifySendCallback(callback, handler, false, message, null, new IRGError(IRGKeepCenter.ERROR_CODE_SOCKETCLOSED, "IRGKeepCentersocket close", null));
            return;
        }

        if(TextUtils.isEmpty(message.getRequestID())) {
            IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "NO", LABEL_REASON, "No Request ID");
            notifySendCallback(callback, handler, false, message, null, new IRGError(IRGKeepCenter.ERROR_CODE_NO_REQUEST_ID, "IRGKeepCenternorequest ID", null));
            return;
        }


        if (getStatus() != IRGKeepCenter.IRGKeepCenterStatus.CONNECTED) {
            queuedMessages.add(new MessageCallbackWrapper(handler, message, callback));

            if (getStatus() != IRGKeepCenter.IRGKeepCenterStatus.CONNECTING) {
                resetRetryState();
                connectWebSocket();
            }

            IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "WAITING", LABEL_REASON, "Not Connected");

            return;
        }

        // Add the time stamp of the message
        message.setTimestamp(new Date());

        if (message.needResponse() || message.isAckRequired()) {
            scheduleMessageTimeout(message.getRequestID());

            addPendingMessage(message.getRequestID(), new MessageCallbackWrapper(handler, message, callback));

            message.setTimestamp(new Date());

            writeMessage(message);
        } else {
            writeMessage(message);
            IRGAnalytics.logEvent(EVENT_MESSAGE_SENT, LABEL_SUCCESS, "YES");

            notifySendCallback(callback, handler, true, message, null, null);
        }
    }



    @WorkerThread
    void connect(String appName, String nameSpace, String clientToken) {
        if (webSocket != null && TextUtils.equals(appName, this.appName) && TextUtils.equals(nameSpace, this.packagePrefix) && TextUtils.equals(clientToken,this.clientToken)) {
            // already connected to same topic
            return;
        }

        this.appName = appName;
        this.packagePrefix = nameSpace;
        this.clientToken = clientToken;

        String serverUrl = IRGConfig.getString("libCommons", "KeepCenter", "WebSocketURL");
        if(!validateConnectionParams(appName, nameSpace, clientToken, serverUrl)){
            return;
        }

        String deviceNameSpace = nameSpace + "." + appName + "/" + clientToken;

        final String sigKey = IRGConfig.getString("libCommons", "Connection","SigKey");
        final String hashKey = IRGConfig.getString("libCommons", "Connection","HashKey");
        final String signature = NetworkUtils.sign(deviceNameSpace, NetworkUtils.toKey(hashKey));

        webSocketUrl = serverUrl + "/" + deviceNameSpace + "?sig_kv=" + sigKey + "&signature=" + signature;

        resetRetryState();

        connectWebSocket();
        IRGLog.d(LOG_TAG, "connectWebSocket_ user connect");
        userDisconnected = false;
    }

    //-------------------------- Internal notifications ----------------------------

    void notifyConnectionChanged(final boolean isConnecting, final boolean normalClose, final IRGError error) {

        IRGLog.d("keepcenter_changed: " + isConnecting);
        for (Map.Entry<IRGKeepCenter.IRGKeepCenterListener, Handler> entry : listeners.entrySet()) {
            final IRGKeepCenter.IRGKeepCenterListener listener = entry.getKey();
            entry.getValue().post(new ConnectionStateTask(this, isConnecting, listener, normalClose, error));
        }
    }

    Handler getHandler() {
        return handler;
    }

    // background thread
    void disconnect() {
        userDisconnected = true;
        cancelReconnectTimer();

        webSocketUrl = null;
        if (webSocket == null) {
            return;
        }
        webSocket.close(1000, "Closing normally");
        connecting = false;
        webSocket = null;
        IRGLog.d(LOG_TAG, "connectWebSocket_ user disconnect");
    }
}
