/*
 * Asks a sync server for new messages for one account, mid and session, and keeps the sync
 * position (cursor, ack info and an initial flag) in default SharedPreferences under keys scoped
 * by mid and namespace. sync checks the account and endpoint settings, builds the request JSON
 * from the stored position and posts a SyncRequestTask to a worker thread started in the
 * constructor. handleResponse reads the reply's meta code and posts a response, error or
 * bad-request task to the caller's main handler. Endpoint fields come from one of two
 * constructors: a full url with a fallback, or a host, path and API prefix.
 */
package com.telnevex.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 1.  和keep center 进行消息同步
 */

public class IRGSynchronizer {

    private static final String APP_ID_KEY = "app_id";
    private static final String SESSION_ID_KEY = "sesn_id";
    private static final String MID_KEY = "mid";
    private static final String CURSOR_KEY = "cursor";
    private static final String ACK_INFO_KEY = "ack_info";
    private static final String INITIAL_KEY = "initial";

    private static final String PREF_PREFIX = "IRGSynchronizer_";
    private static final String CURSOR_DEFAULT = "cursor_default";
    private static final String ACK_INFO_DEFAULT = "ack_info_default";
    private static final int HTTP_OK = 200;
    static final int HTTP_BAD_REQUEST = 400;
    private static final int HTTP_SERVER_ERROR = 500;

    private static final int CODE_1001 = 1001;
    private static final int CODE_1002 = 1002;

    enum RequestType {
        SYNC_REQUEST_GET, // 获取同步
        SYNC_REQUEST_ACK, // 通知服务器端已经成功处理了同步消息
    }

    private Context context;
    private int accountId;
    private String mid;
    private String sessionId;
    private HandlerThread workerThread;
    /**
     * Runs posted tasks on the Synchronizer worker thread; mainHandler receives the result tasks.
     */
    Handler workHandler;
    Handler mainHandler;
    boolean keepCenterEnabled;
    String fallbackUrl;
    String url;
    String host;
    String path;
    String apiPrefix;
    String namespace;
    ISyncResultCallBack callback;

    public IRGSynchronizer(Context context, int accountId, String mid, String sessionId, String namespace,
                           ISyncResultCallBack callBack, String url, String fallbackUrl, Handler mainHandler) {
        this.context = context;
        this.accountId = accountId;
        this.mid = mid;
        this.sessionId = sessionId;
        this.namespace = namespace;
        this.callback = callBack;
        this.fallbackUrl = fallbackUrl;
        this.url = url;
        this.mainHandler = mainHandler;
        this.keepCenterEnabled = IRGConfig.optBoolean(false, "libCommons", "KeepCenter", "Enabled");
        // Replaces the configured value, so keep-center mode is off after either constructor until
        // setKeepCenterEnabled(true) is called.
        this.keepCenterEnabled = false;
        this.workerThread = new HandlerThread("Synchronizer");
        workerThread.start();
        this.workHandler = new Handler(this.workerThread.getLooper());
    }


    /**
     * 使用 keep center 的 host 和 path 进行消息同步的构造函数
     * @param mid : 用户mid，用于存储
     * @param host : 承接服务器的host
     * @param path : 承接服务端对应的path
     */
    public IRGSynchronizer(Context context, int accountId, String mid, String sessionId, String namespace,
                           ISyncResultCallBack callBack, String host, String path, String apiPrefix,
                           Handler mainHandler) {
        this.context = context;
        this.accountId = accountId;
        this.mid = mid;
        this.sessionId = sessionId;
        this.namespace = namespace;
        this.callback = callBack;
        this.host = host;
        this.path = path;
        this.apiPrefix = apiPrefix;
        this.mainHandler = mainHandler;
        this.keepCenterEnabled = IRGConfig.optBoolean(false, "libCommons", "KeepCenter", "Enabled");
        this.keepCenterEnabled = false;
        this.workerThread = new HandlerThread("Synchronizer");
        workerThread.start();
        this.workHandler = new Handler(this.workerThread.getLooper());
    }

    public String getMid() {
        return mid;
    }

    public String getSessionID() {
        return sessionId;
    }

    /**
     * Chooses which endpoint fields sync checks: host and path when true, url when false. An
     * instance from the host/path constructor has no url, so it must be enabled before sync sends
     * anything.
     */
    public void setKeepCenterEnabled(boolean enable) {
        this.keepCenterEnabled = enable;
    }

    /**
     * An accountId of 0 or a null mid or session fails with code 400 through the callback, while a
     * missing endpoint only logs and returns, so no callback fires in that case.
     */
    public void sync() {
        if (accountId == 0 || mid == null || sessionId == null) {
            IRGLog.d("account info is empty, do nothing");
            callback.onSyncFailed(this, HTTP_BAD_REQUEST);
            return;
        }

        if (keepCenterEnabled) {
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                IRGLog.d("host or path is empty");
                return;
            }
        } else {
            if (TextUtils.isEmpty(url)) {
                IRGLog.d("URL is empty, do nothing");
                return;
            }
        }

        JSONObject params = buildRequestParams();
        sendRequest(params, RequestType.SYNC_REQUEST_GET);
    }

    /**
     * Cursor and ack info are sent only once saved, because the stored defaults act as never-saved
     * markers. The initial field is the inverse of the stored flag: on a fresh install isInitial()
     * is false, so the request carries "initial": 1. A JSONException leaves a partly filled
     * object, which is still returned.
     */
    final JSONObject buildRequestParams() {
        JSONObject params = new JSONObject();
        try {
            params.put(APP_ID_KEY, accountId);
            params.put(MID_KEY, mid);
            params.put(SESSION_ID_KEY, sessionId);

            String cursor = loadCursor();
            if (!cursor.equals(CURSOR_DEFAULT)) {
                params.put(CURSOR_KEY, cursor);
            }

            String ack_info = loadAckInfo();
            if (!ack_info.equals(ACK_INFO_DEFAULT)) {
                params.put(ACK_INFO_KEY, ack_info);
            }

            int initial = 0;
            if (!isInitial()) {
                initial = 1;
            }

            params.put(INITIAL_KEY, initial);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Returns at once; the request runs later on the worker thread.
     */
    final void sendRequest(JSONObject params, RequestType type) {
        SyncRequestTask task = new SyncRequestTask(this, type, params);
        workHandler.post(task);
    }

    final void saveCursor(String cursor) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key has the form prefix + field + ":" + mid + ":" + namespace, so mid "m1" and
        // namespace "ns" give "IRGSynchronizer_cursor:m1:ns". commit writes synchronously on the
        // calling thread.
        String key = PREF_PREFIX + CURSOR_KEY + ":" + mid + ":" + namespace;
        prefs.edit().putString(key, cursor).commit();
    }

    final void saveAckInfo(String ack_info) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_PREFIX + ACK_INFO_KEY + ":" + mid + ":" + namespace;
        prefs.edit().putString(key, ack_info).commit();
    }

    private String loadCursor() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_PREFIX + CURSOR_KEY + ":" + mid + ":" + namespace;
        String cursor = prefs.getString(key, CURSOR_DEFAULT);
        return cursor;
    }

    private String loadAckInfo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_PREFIX + ACK_INFO_KEY + ":" + mid + ":" + namespace;
        String ack_info = prefs.getString(key, ACK_INFO_DEFAULT);
        return ack_info;
    }

    final void saveInitial(boolean initial) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the same key scheme as the cursor, with the initial field name.
        String key = PREF_PREFIX + INITIAL_KEY + ":" + mid + ":" + namespace;
        prefs.edit().putBoolean(key, initial).commit();
    }

    final boolean isInitial() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_PREFIX + INITIAL_KEY + ":" + mid + ":" + namespace;
        boolean initial = prefs.getBoolean(key, false);
        return initial;
    }

    /**
     * The reply must hold data.items and meta.code; if any of them is missing, the JSONException
     * path posts a BadRequestTask. Code 200 posts a SyncResponseTask with the items, 400 or 500
     * posts a SyncErrorTask, and any other code posts nothing.
     */
    void handleResponse(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            JSONObject meta = response.getJSONObject("meta");
            JSONArray items = data.getJSONArray("items");
            int code = meta.getInt("code");
            if (code == HTTP_OK) {
                mainHandler.post(new SyncResponseTask(this, items, data, code));
            } else if (code == HTTP_BAD_REQUEST || code == HTTP_SERVER_ERROR) {
                mainHandler.post(new SyncErrorTask(this, code));
            }
        } catch (JSONException e) {
            mainHandler.post(new BadRequestTask(this));
            e.printStackTrace();
        }
    }

    /**
     * Each method receives the synchronizer that produced the event, so one callback object can
     * tell several instances apart through getMid and getSessionID.
     */
    public static interface ISyncResultCallBack {
        boolean onNewMessageReceived(IRGSynchronizer sync, JSONArray message);
        void onSyncFinished(IRGSynchronizer sync, int code);
        void onSyncFailed(IRGSynchronizer sync, int code);
    }
}
