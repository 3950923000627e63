/*
 * Runs one HTTP request through HttpClient, either on the calling thread (startSync) or on a new
 * thread with results posted to an Android Handler (startAsync). Callers first configure the
 * request through chainable setters that fill an HttpConnectionOption, then start it once;
 * startRequest moves the status from Init to Running and refuses any second start. startConnect
 * builds the request, uploads a body file or multipart form, reads the status line and headers,
 * then streams the body into memory or a download file. Each stage is reported through dispatch,
 * which either runs a task inline or posts it to the handler. The volatile canceled flag is shared
 * across threads: once cancel or a connect timeout sets it, the upload and download loops stop and
 * every later dispatched task is dropped.
 */
package com.welvanor.common.connection;

import android.os.Handler;
import android.text.TextUtils;

import com.welvanor.common.utils.IRGError;
import com.welvanor.common.utils.IRGLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.vallara.ads.http.MultiPart;
import net.vallara.ads.http2.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves a single request; its response code, headers and body stay readable through
 * the getters after the request ends.
 */
public class IRGHttpConnection {

    /**
     * 未知错误
     */
    public final static int IRG_CONNECTION_ERROR_UNKNOWN = -1;

    /**
     * 网络处于连接状态
     */
    public final static int IRG_CONNECTION_ERROR_ALREADY_RUN = -101;
    /**
     * 下载文件不能访问
     */
    public final static int IRG_CONNECTION_ERROR_FILE_NOT_FOUND = -102;
    /**
     * URL 格式错误
     */
    public final static int IRG_CONNECTION_ERROR_URL_INVALID = -103;
    /**
     * 网络连接已经取消
     */
    public final static int IRG_CONNECTION_ERROR_CANCELED = -104;
    /**
     * IO 异常
     */
    public final static int IRG_CONNECTION_ERROR_IO_EXCEPTION = -105;
    /**
     * HASH KEY 异常错误
     */
    public final static int IRG_CONNECTION_ERROR_HASH_KEY_INVALID = -106;
    /**
     * 连接超时
     */
    public final static int IRG_CONNECTION_ERROR_TIMEOUT = -107;

    /**
     * True after startSync: dispatch then runs tasks inline on the caller's thread, and
     * startRequest calls startConnect directly without a Handler or timeout task.
     */
    private boolean synchronous = false;
    /**
     * Volatile because cancel or onConnectTimeout may set it on another thread while the network
     * code polls it in its upload and download loops. Nothing in this class resets it to false, so
     * once set, dispatch drops every later task.
     */
    volatile boolean canceled = false;
    /**
     * Null in synchronous mode; terminate only touches it when connectTimeoutTask exists, and that
     * task is created only on the asynchronous path.
     */
    Handler handler;
    protected HttpConnectionOption connectionOption;
    /**
     * Last failure; startRequest resets it to null, and startConnect sets it before each failure
     * callback so that getError and isSucceeded see it.
     */
    protected com.welvanor.common.utils.IRGError error = null;
    protected IRGConnectionStatus irgConnectionStatus = IRGConnectionStatus.Init;
    protected String tag;

    /**
     * Posted with the connect timeout as its delay in async mode; it is removed once the upload
     * stream opens, once the status line arrives, or by terminate.
     */
    Runnable connectTimeoutTask;
    /**
     * Stays -1 until the status line is read, so isSucceeded is false before then.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    /**
     * An empty HashMap until the response arrives, then replaced by a case-insensitive TreeMap;
     * getFlatHeaderFields hands out this map itself.
     */
    private Map<String, String> responseHeaders = new HashMap<String, String>();
    /**
     * Stays empty when a download file is set, since the bytes then go to the file; otherwise it
     * is filled only after the whole body has been read.
     */
    private byte[] body = new byte[0];
    /**
     * Cache for getBodyJSON; it stays null while the body is not valid JSON, so parsing is retried
     * on every call.
     */
    private JSONObject bodyJson = null;
    /**
     * 连接成功或者失败回调监听
     */
    protected OnConnectionFinishedListener connectFinishedListener;
    /**
     * 上传数据过程回调监听
     */
    protected OnDataSentListener dataSentListener;
    /**
     * 下载数据过程回调监听
     */
    protected OnDataReceivedListener dataReceivedListener;
    /**
     * HTTP HEADER 结果回调
     */
    protected OnHeaderReceivedListener headerReceivedListener;

    /**
     * 当前请求
     */
    private HttpClient request;

    /**
     * 网络连接状态枚举
     */
    public static enum IRGConnectionStatus {
        /**
         * startRequest only proceeds from Init and then sets Running; cancel sets Canceled and
         * onConnectTimeout sets Failed; isSucceeded requires Finished.
         */
        Init, Running, Finished, Failed, Canceled
    }

    /**
     * HTTP 请求结果回调
     */
    public interface OnConnectionFinishedListener {
        /**
         * 请求成功
         *
         * @param httpConnection
         */
        public void onConnectionFinished(IRGHttpConnection httpConnection);

        /**
         * 请求失败
         *
         * @param httpConnection
         * @param error
         */
        public void onConnectionFailed(IRGHttpConnection httpConnection, IRGError error);

    }

    /**
     * 下载 Header 返回结果回调
     */
    public interface OnHeaderReceivedListener {
        /**
         * startConnect dispatches HeaderReceivedTask after the status line and every header are
         * stored, before the body is read.
         */
        void onHeaderReceived(IRGHttpConnection connection);
    }

    /**
     * 上传数据结果回调
     */
    public interface OnDataSentListener {
        /**
         * In the file upload loop the length dispatched with DataSentTask is the size of the chunk
         * just written, not a running total.
         */
        public void onDataSent(IRGHttpConnection connection, long writeDataLength);

    }

    /**
     * 下载数据结果回调
     */
    public interface OnDataReceivedListener {
        /**
         * startConnect dispatches DataReceivedTask with a fresh copy of one chunk, the running
         * byte total, and the Content-Length, which is 0 when that header is missing or not a
         * number.
         */
        public void onDataReceived(IRGHttpConnection connection, byte[] buffer, long transferredBytes, long totalBytes);
    }


    /**
     * Defaults to GET.
     */
    public IRGHttpConnection(String url) {
        this(url, HttpClient.HttpMethod.GET);
    }


    /**
     * Only records the URL and method; nothing is sent until startSync or startAsync.
     */
    public IRGHttpConnection(String url, HttpClient.HttpMethod method) {
        this.irgConnectionStatus = IRGConnectionStatus.Init;
        this.connectionOption = new HttpConnectionOption(url);
        this.connectionOption.setMethod(method);
    }

    /**
     * Setting canceled first stops the network loops and makes dispatch drop pending results; the
     * listeners are then released, and the timeout task is removed so it cannot fire after a
     * cancel.
     */
    private void terminate() {
        this.canceled = true;
        clearListeners();
        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    /**
     * Every callback passes through here, wrapped in a GuardedRunTask with this connection: in
     * sync mode it runs at once on the current thread, in async mode it is posted to the handler,
     * and with neither it is dropped.
     */
    final void dispatch(Runnable task) {
        if (canceled) {
            return;
        }
        GuardedRunTask guardedTask = new GuardedRunTask(this, task);
        if (synchronous) {
            guardedTask.run();
        } else if (handler != null) {
            handler.post(guardedTask);
        }
    }

    /**
     * Calls the listener directly and before terminate, because terminate clears
     * connectFinishedListener and sets canceled, after which dispatch would drop the report. After
     * this, any result the request thread dispatches is discarded.
     */
    final void onConnectTimeout() {
        this.irgConnectionStatus = IRGConnectionStatus.Failed;
        if (connectFinishedListener != null) {
            connectFinishedListener.onConnectionFailed(this,
                    new IRGError(IRG_CONNECTION_ERROR_TIMEOUT, "Connect timeout"));
        }
        terminate();
    }

    /**
     * Returns the error only in sync mode; in async mode it returns null, and results arrive
     * through the listeners or getError.
     */
    private IRGError startRequest() {
        error = null;
        // A second start on the same object, or a start after cancel, fails here with ALREADY_RUN;
        // after cancel, the failure callback itself is dropped by dispatch because canceled is
        // already set.
        if (irgConnectionStatus != IRGConnectionStatus.Init) {
            error = new IRGError(IRG_CONNECTION_ERROR_ALREADY_RUN, "Connection has run!");
            callBackOnConnectionFailed(error);
            return this.error;
        }
        this.irgConnectionStatus = IRGConnectionStatus.Running;

        // No timeout task in this mode: the caller's thread blocks inside startConnect, bounded
        // only by the connect and read timeouts handed to HttpClient.
        if (synchronous) {
            return startConnect();
        }

        // Posted before the thread starts, so the timer covers the whole connect phase.
        connectTimeoutTask = new ConnectionStopTask(this);
        handler.postDelayed(connectTimeoutTask, connectionOption.connectTimeout);

        // A fresh thread is started for each request, so the handler's thread is not held up while
        // the request runs.
        new Thread(new ConnectionStartTask(this)).start();
        return null;
    }

    /**
     * Listeners set after this call are stored again, but their tasks are still dropped by
     * dispatch because canceled stays true.
     */
    private void clearListeners() {
        IRGLog.d("SharpLog", "cleanListener");
        connectFinishedListener = null;
        dataSentListener = null;
        headerReceivedListener = null;
        dataReceivedListener = null;
    }


    /**
     * 添加上传文件
     *
     * @param name
     * @param filename
     * @param contentType
     * @param file
     * @return
     */
    public IRGHttpConnection addFilePart(String name, String filename, String contentType, File file) {
        connectionOption.addFilePart(name, filename, contentType, file);
        return this;
    }


    /**
     * 添加请求HEADER
     *
     * @param key
     * @param value
     * @return
     */
    public IRGHttpConnection addHeader(String key, String value) {
        // startConnect joins all values stored under one key with ';' into a single request header
        // and skips any User-Agent entry in favour of the value from setUserAgent.
        connectionOption.headers.addHeader(key, value);
        return this;
    }


    /**
     * 添加请求 参数
     *
     * @param key
     * @param value
     * @return
     */
    public IRGHttpConnection addParamPart(String key, String value) {
        connectionOption.addPart(key, value);
        return this;
    }

    /**
     * Goes through dispatch, so a failure that happens after cancel or a timeout is never
     * reported.
     */
    protected void callBackOnConnectionFailed(IRGError error) {
        dispatch(new ConnectionFailedTask(this, error));
    }

    /**
     * May be called from any thread. The request thread notices the flag at its next loop or
     * cancel check; a read or write already blocked in progress is not interrupted.
     */
    public void cancel() {
        IRGLog.d("SharpLog", "cancel has been invoked");
        this.irgConnectionStatus = IRGConnectionStatus.Canceled;
        terminate();
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Decodes with the platform default charset and returns null when the body is empty or not
     * JSON, as it is for a download written to a file.
     */
    public JSONObject getBodyJSON() {
        if (bodyJson == null && this.body != null) {
            bodyJson = jsonFromResponseData(this.body);
        }
        return bodyJson;
    }

    /**
     * Decodes with the platform default charset.
     */
    public String getBodyString() {
        return new String(body);
    }


    public long getContentLength() {
        long connectionContentLength = 0;
        // Returns 0 when the header is absent or not a number, since parseLong(null) throws and is
        // caught. Header names are matched ignoring case.
        try {
            connectionContentLength = Long.parseLong(getHeaderField("Content-Length"));
        } catch (Exception ignored) {
        }
        return connectionContentLength;
    }


    public IRGError getError() {
        return error;
    }

    /**
     * Several values of one header appear joined with ','; before the response arrives the map is
     * empty.
     */
    public Map<String, String> getFlatHeaderFields() {
        return responseHeaders;
    }

    /**
     * Returns null before the response arrives or when the header is absent.
     */
    public String getHeaderField(String key) {
        return responseHeaders.get(key);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public IRGConnectionStatus getStatus() {
        return irgConnectionStatus;
    }

    public String getTag() {
        return tag;
    }

    public String getURL() {
        return connectionOption.url;
    }

    public boolean isSucceeded() {
        // Uses non-short-circuit & but both sides are plain booleans, so the result is the same as
        // with &&.
        boolean success = this.irgConnectionStatus == IRGConnectionStatus.Finished & (error == null);
        // Only 2xx and 3xx count: a completed 404 gives false, and so does a 200 whose status
        // never reached Finished.
        success = success & (responseCode >= 200 && responseCode < 400);
        return success;
    }


    /**
     * Returns null on text that is not JSON; the exception is logged only when logging is enabled.
     */
    protected JSONObject jsonFromResponseData(byte[] bytes) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(bytes));
        } catch (JSONException e) {
            if (IRGLog.isEnabled()) {
                IRGLog.d(e.toString());
            }
        }
        return json;
    }

    /**
     * Non-empty params make startConnect build the request through HttpClient's per-method
     * factories instead of the plain constructor.
     */
    public IRGHttpConnection putRequestParam(String key, String value) {
        connectionOption.addParam(key, value);
        return this;
    }


    /**
     * The stored connect timeout is both handed to HttpClient and used as the postDelayed delay of
     * the async timeout task, which Handler reads as milliseconds.
     */
    public IRGHttpConnection setConnectTimeout(int timeout) {
        connectionOption.setConnectTimeout(timeout);
        return this;
    }


    public IRGHttpConnection setConnectionFinishedListener(
            OnConnectionFinishedListener connectionFinishedListener) {
        connectFinishedListener = connectionFinishedListener;
        return this;
    }

    public IRGHttpConnection setDataReceivedListener(OnDataReceivedListener dataReceivedListener) {
        this.dataReceivedListener = dataReceivedListener;
        return this;
    }

    public IRGHttpConnection setDataSentListener(OnDataSentListener dataSentListener) {
        this.dataSentListener = dataSentListener;
        return this;
    }


    /**
     * startConnect appends to this file on a 206 response and deletes and rewrites it for any
     * other code; getBody stays empty in either case.
     */
    public IRGHttpConnection setDownloadFile(File downloadFile) {
        connectionOption.setOutputFile(downloadFile);
        return this;
    }

    public IRGHttpConnection setHeaderReceivedListener(OnHeaderReceivedListener headerReceivedListener) {
        this.headerReceivedListener = headerReceivedListener;
        return this;
    }

    public IRGHttpConnection setHeaders(Map<String, String> headers) {
        connectionOption.headers.setHeaders(headers);
        return this;
    }

    /**
     * The engine type is ignored; the method only keeps the chain going.
     */
    @Deprecated
    public IRGHttpConnection setHttpEngine(HttpClient.HttpEngineType engineType) {
        return this;
    }

    public IRGHttpConnection setInstanceFollowRedirects(boolean instanceFollowRedirects) {
        connectionOption.setRedirectEnabled(instanceFollowRedirects);
        return this;
    }

    public IRGHttpConnection setMethod(HttpClient.HttpMethod method) {
        connectionOption.setMethod(method);
        return this;
    }

    /**
     * startConnect sends these parts only for POST, and only when no upload file stream is set,
     * since that stream takes precedence.
     */
    public IRGHttpConnection setMultiParts(List<MultiPart> parts) {
        connectionOption.setMultiParts(parts);
        return this;

    }

    public IRGHttpConnection setReadTimeout(int timeout) {
        connectionOption.setReadTimeout(timeout);
        return this;
    }

    public IRGHttpConnection setRequestBody(String body) {
        // Encodes with the platform default charset; a null body throws NullPointerException here.
        connectionOption.setBody(body.getBytes());
        return this;
    }

    public IRGHttpConnection setRequestParams(Map<String, String> requestParams) {
        connectionOption.setParams(requestParams);
        return this;
    }

    public IRGHttpConnection setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * startConnect opens this file before building the request whatever the method, but streams it
     * only for POST or PUT; a missing file fails with FILE_NOT_FOUND.
     */
    public IRGHttpConnection setUploadFile(File uploadFile) {
        connectionOption.setBodyFile(uploadFile);
        return this;
    }

    public IRGHttpConnection setUseCaches(boolean useCaches) {
        connectionOption.setCacheEnabled(useCaches);
        return this;
    }

    public IRGHttpConnection setUserAgent(String userAgent) {
        // startConnect always sends this value as User-Agent, overriding any User-Agent given to
        // addHeader.
        connectionOption.setUserAgent(userAgent);
        return this;
    }


    /**
     * 异步访问方法
     */
    public void startAsync() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and callbacks then run on that thread.
        startAsync(new Handler());
    }

    /**
     * Only the callbacks are posted to executeHandler; the request itself runs on the thread
     * started in startRequest.
     */
    public void startAsync(Handler executeHandler) {
        synchronous = false;
        this.handler = executeHandler;
        startRequest();
    }


    /**
     * Blocks until the whole body is read; returns null on success or the same error it stores in
     * the error field.
     */
    protected IRGError startConnect() {
        // Returns without a failure callback, since dispatch would drop it anyway once canceled is
        // set.
        if (canceled) {
            error = new IRGError(
                    IRG_CONNECTION_ERROR_CANCELED,
                    "connection is canceled");
            return error;
        }

        try {
            HttpClient.validateUrl(connectionOption.url);
        } catch (Exception exception) {
            error = new IRGError(IRG_CONNECTION_ERROR_URL_INVALID, "URL is invalid:" + exception.getMessage());
            callBackOnConnectionFailed(this.error);
            return this.error;
        }

        //上传文件
        if (connectionOption.bodyFile != null) {
            try {
                // This stream is closed in the outer finally whether or not it is ever sent.
                connectionOption.inputStream = new BufferedInputStream(
                        new FileInputStream(connectionOption.bodyFile));
            } catch (FileNotFoundException e) {
                //上传文件未找到
                error = new IRGError(
                        IRG_CONNECTION_ERROR_FILE_NOT_FOUND,
                        "upload file not found");
                callBackOnConnectionFailed(this.error);
                return this.error;
            }
        }
        InputStream in;
        try {
            // Only these five methods have factories; for any other method request stays null, so
            // the chained call below throws and the outer catch reports
            // IRG_CONNECTION_ERROR_UNKNOWN.
            if (connectionOption.params != null && connectionOption.params.size() > 0) {
                switch (connectionOption.method) {
                    case POST:
                        this.request = HttpClient.post(connectionOption.url, connectionOption.params, true);
                        break;
                    case GET:
                        this.request = HttpClient.get(connectionOption.url, connectionOption.params, true);
                        break;
                    case PUT:
                        this.request = HttpClient.put(connectionOption.url, connectionOption.params, true);
                        break;
                    case HEAD:
                        this.request = HttpClient.head(connectionOption.url, connectionOption.params, true);
                        break;
                    case DELETE:
                        this.request = HttpClient.delete(connectionOption.url, connectionOption.params, true);
                        break;
                }
            } else {
                this.request = new HttpClient(connectionOption.url, connectionOption.method);
            }

            this.request.followRedirects(connectionOption.redirectEnabled)
                    .connectTimeout(connectionOption.connectTimeout)
                    .readTimeout(connectionOption.readTimeout)
                    .useCaches(connectionOption.cacheEnabled);


            // Set before the header loop, which skips every User-Agent entry, so this value is the
            // one sent.
            this.request.header("User-Agent", connectionOption.userAgent);
            //设置 header
            Map<String, ArrayList<String>> headers = connectionOption.headers.getValues();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> list = entry.getValue();
                    if (list != null && list.size() > 0) {
                        String key = entry.getKey();
                        if (key.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }
                        // Repeated values for one key become one header, e.g. ["a", "b"] becomes
                        // "a;b".
                        StringBuilder buf = new StringBuilder(list.get(0));
                        for (int i = 1; i < list.size(); i++) {
                            buf.append(";").append(list.get(i));
                        }
                        this.request.header(key, buf.toString());
                    }
                }
            }


            // Only POST and PUT send a body: a file stream wins, and multipart parts are sent only
            // for POST without one.
            if ((connectionOption.method == HttpClient.HttpMethod.POST
                    || connectionOption.method == HttpClient.HttpMethod.PUT)) {
                if (connectionOption.inputStream != null) {
                    //put or post file
                    in = new BufferedInputStream(connectionOption.inputStream, connectionOption.writeBufferSize);
                    try {
                        this.request.prepareOutput();
                        int size;
                        BufferedOutputStream outputStream = this.request.getOutputStream();
                        // The connection is open once its output stream is available, so the
                        // upload is not cut off by the connect timeout.
                        if (connectTimeoutTask != null) {
                            handler.removeCallbacks(connectTimeoutTask);
                        }
                        // With a 4096-byte buffer and a 10000-byte file, each dispatched length is
                        // at most 4096 and together they add up to 10000.
                        byte[] buf = new byte[connectionOption.writeBufferSize];
                        // A cancel stops the upload after the current chunk; the request then ends
                        // at the cancel check before the response is read.
                        while ((size = in.read(buf)) != -1 && !canceled) {
                            outputStream.write(buf, 0, size);
                            final int progress = size;
                            dispatch(new DataSentTask(this, progress));
                        }
                    } catch (IOException e) {
                        error = new IRGError(IRG_CONNECTION_ERROR_IO_EXCEPTION,
                                "Upload File Exception:" + e.getMessage());
                        callBackOnConnectionFailed(this.error);
                        return this.error;
                    } finally {
                        // Closes both the wrapper and the body file stream whether the upload
                        // succeeded or failed.
                        try {
                            in.close();
                            connectionOption.inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                } else if (connectionOption.method == HttpClient.HttpMethod.POST) {
                    //添加post 参数
                    List<MultiPart> multiParts = connectionOption.multiParts;
                    if (multiParts != null && multiParts.size() > 0) {
                        try {
                            for (MultiPart part : multiParts) {
                                if (part.isFile()) {
                                    // The same progress listener is set again for each file part;
                                    // text parts go through form() instead.
                                    this.request.setMultipartListener(new ConnectionProgressCallback(this));
                                    in = part.getStream();
                                    // A file part without its own stream is read from its file; a
                                    // missing file fails the whole request with FILE_NOT_FOUND.
                                    if (in == null) {
                                        try {
                                            in = new BufferedInputStream(
                                                    new FileInputStream(part.getFile()));
                                        } catch (FileNotFoundException e) {
                                            //上传文件未找到
                                            error = new IRGError(
                                                    IRG_CONNECTION_ERROR_FILE_NOT_FOUND,
                                                    "upload file not found");
                                            callBackOnConnectionFailed(this.error);
                                            return this.error;
                                        }
                                    }
                                    this.request.part(part.getName(), part.getFileName(), part.getContentType(), in);
                                } else {
                                    this.request.form(part.getName(), part.getValue());
                                }
                            }
                        } catch (IOException e) {
                            error = new IRGError(IRG_CONNECTION_ERROR_IO_EXCEPTION,
                                    "Upload Multi Parts IO Exception:" + e.getMessage());
                            callBackOnConnectionFailed(this.error);
                            return this.error;
                        }
                    }
                }
            }
            // response
            if (canceled) {
                // A cancel during the upload ends here, without reading the response and without a
                // callback.
                this.error = new IRGError(IRG_CONNECTION_ERROR_CANCELED, "connection is canceled");
                return this.error;
            }
            // response header
            this.responseCode = this.request.getResponseCode();
            // Code and message are stored first; the code decides below whether a download file is
            // appended to or rewritten.
            this.responseMessage = this.request.getResponseMessage();
            // Connected: from here the read timeout bounds the transfer, so a long download is not
            // cut off by the connect timeout.
            if (connectTimeoutTask != null) {
                handler.removeCallbacks(connectTimeoutTask);
            }

            // Flattened below into one string per header name.
            Map<String, List<String>> headerFields = this.request.getHeaderFields();
            // Header names are case-insensitive (a server's "ETag" is found as "Etag"). The status
            // line, stored under a null name, is left out.
            this.responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                // Several values for one name are joined with ',', e.g. "a=1" and "b=2" become
                // "a=1,b=2".
                String values = TextUtils.join(",", entry.getValue());
                this.responseHeaders.put(entry.getKey(), values);
            }
            // In async mode this task may run on the handler while the body is still downloading.
            dispatch(new HeaderReceivedTask(this));

            if (connectionOption.outputFile != null) {
                try {
                    // 206 Partial Content means the server sent only a range, so the bytes are
                    // appended to what the file holds: a 1000-byte file plus 500 received bytes
                    // becomes 1500 bytes. Any other code starts the file over.
                    if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        connectionOption.outputFile.delete();
                    }
                    FileOutputStream outputStream = new FileOutputStream(connectionOption.outputFile,
                            responseCode == HttpURLConnection.HTTP_PARTIAL);
                    connectionOption.outputStream = new BufferedOutputStream(outputStream);
                } catch (Exception e) {
                    // Any exception while opening the file is reported as FILE_NOT_FOUND.
                    error = new IRGError(IRG_CONNECTION_ERROR_FILE_NOT_FOUND, "download file can't access");
                    callBackOnConnectionFailed(this.error);
                    return this.error;
                }
            }

            in = new BufferedInputStream(this.request.getInputStream(),
                    connectionOption.readBufferSize);

            // 下载数据
            int length;
            byte[] buffer = new byte[connectionOption.readBufferSize];
            // 0 when the response has no usable Content-Length, so listeners see totalBytes 0 for
            // an unknown size.
            long connectionContentLength = getContentLength();
            long readBytes = 0;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // A cancel stops the download after the current chunk; the finish task that
                // follows is then dropped by dispatch.
                while ((length = in.read(buffer)) != -1 && !canceled) {
                    // Each chunk is copied into a fresh array because buffer is reused by the next
                    // read, while in async mode DataReceivedTask may run later on the handler's
                    // thread.
                    byte[] data = new byte[length];
                    System.arraycopy(buffer, 0, data, 0, length);
                    // Running total: with Content-Length 10000 and reads that fill a 4096-byte
                    // buffer, listeners see 4096, 8192, then 10000.
                    readBytes += length;

                    if (connectionOption.outputStream != null) {
                        connectionOption.outputStream.write(data);
                    } else {
                        byteArrayOutputStream.write(data);
                    }
                    final byte[] finalData = data;
                    final long finalReadBytes = readBytes;
                    dispatch(new DataReceivedTask(this, finalData, finalReadBytes, connectionContentLength));
                }
            } catch (IOException e) {
                error = new IRGError(IRG_CONNECTION_ERROR_IO_EXCEPTION,
                        "Get Response Data Bytes, Exception:" + e.getMessage());
                callBackOnConnectionFailed(this.error);
                return this.error;
            } finally {
                try {
                    in.close();
                    byteArrayOutputStream.close();
                    if (connectionOption.outputStream != null) {
                        // Flushing before close ensures every buffered byte is in the download
                        // file before the finish task is dispatched.
                        connectionOption.outputStream.flush();
                        connectionOption.outputStream.close();
                    }
                } catch (IOException e) {

                }
            }
            // With a download file the bytes went to disk, so body stays empty.
            if (connectionOption.outputStream == null) {
                body = byteArrayOutputStream.toByteArray();
            }
            // download finished.
            dispatch(new ConnectionFinishTask(this));

        } catch (Exception ex) {
            // Any other exception, including one from HttpClient or a null request, ends as
            // IRG_CONNECTION_ERROR_UNKNOWN with its message.
            error = new IRGError(IRG_CONNECTION_ERROR_UNKNOWN, "Exception:" + ex.getMessage());
            callBackOnConnectionFailed(this.error);
            return this.error;
        } finally {//如果异常finished方法一定会执行
            //若执行了request的一些方法将连接断开，或者释放连接
            try {
                // Runs on every exit from the try, success or early return, so the connection is
                // released and both option streams are closed.
                if (this.request != null) {
                    this.request.disconnect();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connectionOption.inputStream != null) {
                    connectionOption.inputStream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (connectionOption.outputStream != null) {
                    connectionOption.outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        // null means no error; the outcome reaches listeners only through the dispatched tasks.
        return null;
    }

    public void startSync() {
        // Blocks the calling thread for the whole request and runs every callback on it; the
        // result is read afterwards through getError, getStatus and the other getters.
        synchronous = true;
        startRequest();
    }

}
