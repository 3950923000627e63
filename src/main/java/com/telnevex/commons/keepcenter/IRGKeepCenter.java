package com.telnevex.commons.keepcenter;

import android.os.Handler;

import com.welvanor.common.utils.IRGError;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

/**
 *  Usage：
 *
 *  You have to init IRGKeepCenter firstly before you want to use, see interface
 *  ‘connect’ and ‘disconnect’ for details
 *
 *  You need to implement objects which is IRGKeepCenterListener and IMessageSendingCallback
 *
 *  'send' is used for send message to server, with message's callback in the parameters
 *  all received message will be sent to the IRGKeepCenterListener object
 *
 *  call addListener to add listener, and call removeListener to remove. One keepcenter
 *  can have many listeners
 *
 *  call 'status' to get status at any place
 *
 *  'send' will make sure SDK is connected, if is not, the message is queued and SDK will
 *  try to connect server. Queued messages are sent to server once connected. If the
 *  message is not sent, failed will be notified in callback
 *
 */
public class IRGKeepCenter {
    private static IRGKeepCenter instance;

    /**
     * Created lazily, once. Synchronized so threads racing on the first call still share one
     * instance and one socket thread.
     */
    public static synchronized IRGKeepCenter getInstance() {
        if (instance == null) {
            instance = new IRGKeepCenter();
        }

        return instance;
    }

    public static boolean isEnabled() {
        // the configured value is read but not applied
        IRGConfig.optBoolean(false,"libCommons", "KeepCenter", "Enabled");
        // Always false here, so connect only reports ERROR_CODE_DISABLEDSOCKET and every send
        // fails with ERROR_CODE_SOCKETCLOSED.
        return false;
    }

    public enum IRGKeepCenterStatus{
        CONNECTING,
        CONNECTED,
        CLOSING,
        CLOSED
    }

    // post event after socket is connected or disconnected
    public interface IRGKeepCenterListener {
        /**
         * Called when connection with KeepCenter is established. Registered listener gets the notification on its handler.
         */
        void onKeepCenterConnected();

        /**
         * Called when connection with KeepCenter is lost. Registered listener gets the notification on its handler.
         */
        void onKeepCenterDisconnected();

        /**
         * Called when there is any failure when connecting to KeepCenter.
         */
        void onKeepCenterFailure(IRGError error);

        /**
         * Called when there is any message received from KeepCenter.
         */
        void onKeepCenterReceivedMessage(IRGKeepCenterMessage message);
    }

    // post event after message sending result returned.
    public interface IMessageSendingCallback {
        /**
         * Callback when message sending is finished
         * @param success
         * @param sentMessage
         * @param receivedMessage
         * @param error
         */
        void onMessageSendingFinished(boolean success, IRGKeepCenterMessage sentMessage, IRGKeepCenterMessage receivedMessage, IRGError error);
    }

    public static final String DOMAIN = "IRGKeepCenter";
    // error code
    public static final int ERROR_CODE_NO_REQUEST_ID = 1000;
    public static final int ERROR_CODE_INVALIDARGUMENT = 1001;
    public static final int ERROR_CODE_NOT_CONNECTED = 1002;
    public static final int ERROR_CODE_TIMEOUT = 1003;
    public static final int ERROR_CODE_DISABLEDSOCKET = 1004;
    public static final int ERROR_CODE_NOWEBSOCKETURL = 1005;
    public static final int ERROR_CODE_SOCKETCLOSED = 1006;


    // internal socket
    OkKeepCenter socketCenter = new OkKeepCenter();


    /**
     * Private so getInstance is the only way in.
     */
    private IRGKeepCenter() {
    }

    /**
     * add listener
     * @param listener listener for recieve connection state and message
     * @param handler message post here
     */
    public void addListener(IRGKeepCenterListener listener, Handler handler){
        socketCenter.addListener(listener, handler);
    }

    public void removeListener(IRGKeepCenterListener listener){
        socketCenter.removeListener(listener);
    }

    /**
     * send message
     * @param msg message to send
     * @param callback message sending callback
     * @param handler handler to excute callback
     */
    public void send(IRGKeepCenterMessage msg, IMessageSendingCallback callback, Handler handler){
        // A Handler built with no Looper binds to the calling thread. That thread must have a
        // Looper, or Android throws.
        if (handler == null) {
            handler = new Handler();
        }

        Handler finalHandler = handler;
        // All socket state is touched only on the socket thread. Sends, connects and disconnects
        // therefore run one at a time, in call order.
        socketCenter.getHandler().post(new SendMessageRunnable(this, msg, callback, finalHandler));

    }

    /**
     * keepcenter status
     * @return closed connecting connected closing
     */
    public IRGKeepCenterStatus status(){
        return socketCenter.getStatus();
    }

    /**
     * Connect
     * @param appName app name
     * @param nameSpace name space
     * @param clientToken client token
     */
    public void connect(String appName, String nameSpace, String clientToken){
        // Checked on the caller's thread before anything is posted. Only listeners already added
        // get the failure.
        if (!IRGKeepCenter.isEnabled()) {
            IRGLog.e(DOMAIN, "KeepCenter is unable");
            socketCenter.notifyConnectionChanged(false, false, new IRGError(IRGKeepCenter.ERROR_CODE_DISABLEDSOCKET, "Disabled socket"));
            return;
        }

        // Runs on the socket thread. An identical connect while a socket exists does nothing.
        socketCenter.getHandler().post(new ConnectRunnable(this, appName, nameSpace, clientToken));
    }

    /**
     * disconnect
     */
    public void disconnect(){
        // Queued behind any earlier connect or send, so those run before the socket closes.
        socketCenter.getHandler().post(new DisconnectRunnable(this));
    }
}
