/*
 * Runs one HTTP request described by builder-style settings and reports progress and results
 * through listener callbacks. The setters record everything in a HttpConnectionOption. startSync
 * runs the request on the calling thread, while startAsync starts a worker thread and delivers
 * callbacks through an Android Handler. Both paths go through beginConnection, which allows one
 * run per instance, and then startConnect, which builds the HttpRequest, uploads any body and
 * streams the response into memory or a file. The volatile canceled flag, set by cancel and by the
 * timeout path, stops the copy loops and makes postToCallbackThread drop later callbacks.
 */
package com.telnevex.commons.connection;

import android.os.Handler;
import android.text.TextUtils;

import com.telnevex.commons.connection.httplib.HttpRequest;
import com.telnevex.commons.utils.IrgError;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IRGHttpConnection {

    /**
     * Lifecycle of one instance. Only Init may start a run; beginConnection moves it to Running,
     * cancel moves it to Canceled and onConnectTimeout moves it to Failed.
     */
    public enum IRGConnectionStatus {
        Init, Running, Finished, Failed, Canceled
    };
    ;

    public interface OnConnectionFinishedListener {
        void onConnectionFinished(IRGHttpConnection connection);

        void onConnectionFailed(IRGHttpConnection connection, IrgError error);
    }

    public interface OnHeaderReceivedListener {
        void onHeaderReceived(IRGHttpConnection connection);
    }

    public interface OnDataReceivedListener {
        /**
         * currentLength is the running total of bytes read so far. contentLength is the parsed
         * Content-Length header, or 0 when that header is absent or not a number. dataChunk is a
         * fresh array on every call.
         */
        void onDataReceived(IRGHttpConnection connection, byte[] dataChunk, long currentLength, long contentLength);
    }

    public interface OnDataSentListener {
        /**
         * bytesSent is the size of the chunk just written, not a running total.
         */
        void onDataSent(IRGHttpConnection connection, long bytesSent);
    }

    /**
     * Negative codes carried by IrgError, one for each failure path in beginConnection,
     * startConnect and onConnectTimeout.
     */
    public static final int IRG_CONNECTION_ERROR_UNKNOWN = -1;
    public static final int IRG_CONNECTION_ERROR_ALREADY_RUN = -101;
    public static final int IRG_CONNECTION_ERROR_FILE_NOT_FOUND = -102;
    public static final int IRG_CONNECTION_ERROR_URL_INVALID = -103;
    public static final int IRG_CONNECTION_ERROR_CANCELED = -104;
    public static final int IRG_CONNECTION_ERROR_IO_EXCEPTION = -105;
    public static final int IRG_CONNECTION_ERROR_HASH_KEY_INVALID = -106;
    public static final int IRG_CONNECTION_ERROR_TIMEOUT = -107;

    /**
     * True for startSync. Callbacks then run inline on the thread doing the request instead of
     * going through handler.
     */
    private boolean sync = false;
    Handler handler;
    /**
     * Volatile because cancel or the timeout path may set it on one thread while the worker thread
     * polls it in the upload and download loops.
     */
    volatile boolean canceled = false;
    protected String tag;
    protected IrgError error = null;
    protected IRGConnectionStatus irgConnectionStatus = IRGConnectionStatus.Init;
    /**
     * Stays -1 until startConnect reads the response, so isSucceeded is false before then.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    /**
     * Replaced with a new map once the response arrives; values of a repeated header are joined
     * with commas.
     */
    private Map<String, String> headerFields = new HashMap<>();
    /**
     * Starts empty and is replaced only when the response is read into memory; with a download
     * file set it stays empty.
     */
    private byte[] body = new byte[]{};
    private JSONObject bodyJSON = null;
    protected HttpConnectionOption connectionOption;

    protected OnConnectionFinishedListener connectFinishedListener;
    protected OnDataReceivedListener dataReceivedListener;
    protected OnDataSentListener dataSentListener;
    protected OnHeaderReceivedListener headerReceivedListener;
    /**
     * Posted on handler after connectTimeout milliseconds in async mode, and removed again by
     * releaseResources.
     */
    Runnable timeoutRunnable;

    private HttpRequest httpRequest;


    public IRGHttpConnection(String url) {

        this(url, HttpRequest.Method.GET);
    }

    /**
     * All request settings live in connectionOption until startConnect reads them.
     */
    public IRGHttpConnection(String url, HttpRequest.Method method) {

        irgConnectionStatus = IRGConnectionStatus.Init;
        connectionOption = new HttpConnectionOption(url);
        connectionOption.setMethod(method);
    }

    /**
     * Shared teardown for cancel and timeout. Setting canceled first stops the loops and
     * postToCallbackThread; then the listeners are nulled. handler is touched only when
     * timeoutRunnable exists, which only happens in async mode, so sync runs never reach handler
     * here.
     */
    private void releaseResources() {
        canceled = true;
        clearListeners();
        if (this.timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Routes every listener callback produced by startConnect. Nothing is queued once canceled is
     * set. In sync mode the wrapped runnable runs at once on the request thread; in async mode
     * with no handler the callback is skipped.
     */
    private void postToCallbackThread(Runnable r) {

        if (canceled) {
            return;
        }
        CancelCheckRunnable cr = new CancelCheckRunnable(this, r);

        if (sync) {
            cr.run();
        } else if (handler != null) {
            handler.post(cr);
        }
    }

    /**
     * Fails the run with IRG_CONNECTION_ERROR_TIMEOUT. The listener is called directly, not
     * through postToCallbackThread, so it runs on whichever thread invokes this method. The
     * IrgError is a local variable, so getError does not return it. releaseResources then sets
     * canceled, and the worker stops at its next check.
     */
    final void onConnectTimeout() {
        irgConnectionStatus = IRGConnectionStatus.Failed;
        OnConnectionFinishedListener callbacks = this.connectFinishedListener;
        if (callbacks != null) {
            IrgError error = new IrgError(IRG_CONNECTION_ERROR_TIMEOUT, "Connect timeout");
            callbacks.onConnectionFailed(this, error);
        }
        this.releaseResources();
    }

    /**
     * Any status other than Init yields IRG_CONNECTION_ERROR_ALREADY_RUN, which is both reported
     * through callBackOnConnectionFailed and returned. Sync mode returns the result of
     * startConnect directly. Async mode schedules the timeout only when connectTimeout is positive
     * (0 disables it) and returns null at once.
     */
    private IrgError beginConnection() {
        error = null;
        if (irgConnectionStatus != IRGConnectionStatus.Init) {
            error = new IrgError(IRG_CONNECTION_ERROR_ALREADY_RUN, "Connection has run!");
            this.callBackOnConnectionFailed(error);
            return error;
        }
        irgConnectionStatus = IRGConnectionStatus.Running;
        if (sync) {
            return this.startConnect();
        } else {
            timeoutRunnable = new ConnectionCallbackRunnable(this);
            int timeout = this.connectionOption.connectTimeout;
            if (timeout > 0) {
                handler.postDelayed(timeoutRunnable, timeout);
            }
            // Each connection gets its own new thread; no pool is used.
            Thread t = new Thread(new ConnectStartRunnable(this));
            t.start();
            return null;
        }
    }

    private void clearListeners() {
        IRGLog.d("SharpLog", "cleanListener");
        connectFinishedListener = null;
        dataSentListener = null;
        headerReceivedListener = null;
        dataReceivedListener = null;
    }

    /**
     * These builder methods only record settings in connectionOption and return this for chaining;
     * startConnect reads them when the run starts.
     */
    public IRGHttpConnection addFilePart(String name, String fileName, String fileContentType, File file) {
        connectionOption.addFilePart(name, fileName, fileContentType, file);
        return this;
    }

    public IRGHttpConnection addHeader(String header, String value) {
        this.connectionOption.headers.addHeader(header, value);
        return this;
    }

    public IRGHttpConnection addParamPart(String name, String value) {
        connectionOption.addTextPart(name, value);
        return this;
    }

    protected void callBackOnConnectionFailed(IrgError error) {
        this.postToCallbackThread(new ConnectionFailedRunnable(this, error));
    }

    /**
     * Callable from any thread. It does not interrupt a blocking read; the worker notices canceled
     * at its next loop pass or at the checks before connecting and before reading the response.
     */
    public void cancel() {
        IRGLog.d("SharpLog", "cancel has been invoked");
        irgConnectionStatus = IRGConnectionStatus.Canceled;
        releaseResources();
    }

    public byte[] getBody() {
        return this.body;
    }

    /**
     * Parses lazily and caches the result. A body that is not a JSON object gives null, and
     * because null is not cached, it is parsed again on each call.
     */
    public JSONObject getBodyJSON() {
        if (bodyJSON == null && body != null) {
            bodyJSON = jsonFromResponseData(this.body);
        }
        return bodyJSON;
    }

    /**
     * Decodes with the platform default charset.
     */
    public String getBodyString() {
        return new String(this.body);
    }

    /**
     * Falls back to 0 when the header is missing, because parseLong throws on the null lookup, or
     * when the value is not a number.
     */
    public long getContentLength() {
        long length = 0;
        try {
            length = Long.parseLong(this.getHeaderField("Content-Length"));
        } catch (Exception e) {

        }

        return length;
    }


    public IrgError getError() {
        return this.error;
    }

    public Map<String, String> getFlatHeaderFields() {
        return this.headerFields;
    }

    /**
     * The lookup is case-sensitive, because headerFields is a plain HashMap keyed by the names the
     * response reported.
     */
    public String getHeaderField(String key) {
        return this.headerFields.get(key);
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public IRGConnectionStatus getStatus() {
        return this.irgConnectionStatus;
    }

    public String getTag() {

        return this.tag;
    }

    public String getURL() {

        return this.connectionOption.url;
    }


    public boolean isSucceeded() {
        // Requires status Finished, no error and a code from 200 to 399. For example, a 304 counts
        // as success, while a 404 or the initial -1 does not.
        boolean success = this.irgConnectionStatus == IRGConnectionStatus.Finished & this.error == null;

        success &= this.responseCode >= 200 && this.responseCode < 400;

        return success;
    }

    /**
     * Returns null on JSONException and logs it only when IRGLog is enabled; the bytes are decoded
     * with the default charset.
     */
    protected JSONObject jsonFromResponseData(byte[] data) {
        try {
            return new JSONObject(new String(data));
        } catch (JSONException e) {
            if (IRGLog.isEnabled()) {
                IRGLog.d(e.toString());
            }
        }
        return null;
    }

    /**
     * Whether any form params exist decides in startConnect between the plain HttpRequest
     * constructor and the static factory for the method.
     */
    public IRGHttpConnection putRequestParam(String key, String value) {
        connectionOption.addFormParam(key, value);
        return this;
    }


    /**
     * In milliseconds. The same value goes to HttpRequest and is used as the handler delay for the
     * async timeout.
     */
    public IRGHttpConnection setConnectTimeout(int timeout) {
        connectionOption.setConnectTimeout(timeout);
        return this;
    }

    public IRGHttpConnection setConnectionFinishedListener(OnConnectionFinishedListener listener) {
        this.connectFinishedListener = listener;
        return this;
    }

    public IRGHttpConnection setDataReceivedListener(OnDataReceivedListener listener) {
        this.dataReceivedListener = listener;
        return this;
    }

    public IRGHttpConnection setDataSentListener(OnDataSentListener listener) {
        this.dataSentListener = listener;
        return this;
    }

    /**
     * When set, the response streams to this file and getBody stays empty.
     */
    public IRGHttpConnection setDownloadFile(File downloadFile) {
        this.connectionOption.setResponseFile(downloadFile);
        return this;
    }

    public IRGHttpConnection setHeaderReceivedListener(OnHeaderReceivedListener headerlistener) {
        this.headerReceivedListener = headerlistener;
        return this;
    }

    public IRGHttpConnection setHeaders(Map<String, String> headers) {
        connectionOption.headers.setHeaders(headers);
        return this;
    }

    @Deprecated
    public IRGHttpConnection setHttpEngine(HttpRequest.HttpEngineType type) {
        // Ignores its argument and changes nothing.
        return this;
    }

    public IRGHttpConnection setInstanceFollowRedirects(boolean flag) {
        // Stored through setUseCookies; startConnect passes useCookies to
        // HttpRequest.followRedirects, so this flag ends up controlling redirect following.
        this.connectionOption.setUseCookies(flag);
        return this;
    }

    public IRGHttpConnection setMethod(HttpRequest.Method method) {
        this.connectionOption.setMethod(method);
        return this;
    }

    public IRGHttpConnection setMultiParts(List<IRGHttpMultiPart> data) {
        this.connectionOption.setMultiParts(data);
        return this;
    }

    public IRGHttpConnection setReadTimeout(int timeout) {
        connectionOption.setReadTimeout(timeout);
        return this;
    }

    public IRGHttpConnection setRequestBody(String body) {
        connectionOption.setBody(body.getBytes());
        return this;
    }

    public IRGHttpConnection setRequestParams(Map<String, String> params) {
        connectionOption.setFormParams(params);
        return this;
    }

    public IRGHttpConnection setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public IRGHttpConnection setUploadFile(File uploadFile) {
        this.connectionOption.setBodyFile(uploadFile);
        return this;
    }

    public IRGHttpConnection setUseCaches(boolean flag) {

        // Stored through setFollowRedirects; startConnect passes followRedirects to
        // HttpRequest.useCaches, so this flag ends up controlling caching.
        this.connectionOption.setFollowRedirects(flag);
        return this;
    }

    public IRGHttpConnection setUserAgent(String userAgent) {
        connectionOption.setUserAgent(userAgent);

        return this;
    }

    public void startAsync() {

        // The no-argument Handler binds to the Looper of the calling thread, so this must be
        // called on a thread that has one; callbacks are then delivered on that thread.
        startAsync(new Handler());

    }

    public void startAsync(Handler handler) {
        sync = false;
        this.handler = handler;
        this.beginConnection();
    }

    /**
     * Runs the whole request on the current thread and returns the error, or null on success. Most
     * failures store error, post onConnectionFailed and return at once. The two cancel checks
     * instead return the canceled error without any callback. The finally block disconnects
     * httpRequest whenever it was created.
     */
    protected IrgError startConnect() {

        if (canceled) {
            this.error = new IrgError(IRG_CONNECTION_ERROR_CANCELED, "connection is canceled");
            return this.error;
        }

        try {
            // Only validates; the result is discarded and the URL string is passed on below.
            HttpRequest.getValidURL(this.connectionOption.url);
        } catch (Exception e) {
            this.error = new IrgError(IRG_CONNECTION_ERROR_URL_INVALID, "URL is invalid:" + e.getMessage());
            this.callBackOnConnectionFailed(this.error);
            return this.error;
        }
        // Opening the upload file here lets a missing file fail before any connection is made.
        if (this.connectionOption.requestBodyFile != null) {
            try {
                this.connectionOption.requestBodyStream = new BufferedInputStream(new FileInputStream(this.connectionOption.requestBodyFile));
            } catch (FileNotFoundException e) {
                this.error = new IrgError(IRG_CONNECTION_ERROR_FILE_NOT_FOUND, "upload file not found");
                this.callBackOnConnectionFailed(this.error);
                return this.error;
            }
        }


        try {
            // Without form params the plain constructor is used. Otherwise the static factory for
            // the method receives the params, with true as its third argument. A method outside
            // these five leaves httpRequest null, and the next call then lands in the outer catch
            // as IRG_CONNECTION_ERROR_UNKNOWN.
            if (this.connectionOption.formParams == null || this.connectionOption.formParams.size() <= 0) {
                httpRequest = new HttpRequest(this.connectionOption.url, this.connectionOption.method);
            } else {
                switch (this.connectionOption.method) {
                    case PUT:
                        httpRequest = HttpRequest.put(this.connectionOption.url, this.connectionOption.formParams, true);
                        break;
                    case POST:
                        httpRequest = HttpRequest.post(this.connectionOption.url, this.connectionOption.formParams, true);
                        break;
                    case GET:
                        httpRequest = HttpRequest.get(this.connectionOption.url, this.connectionOption.formParams, true);
                        break;
                    case DELETE:
                        httpRequest = HttpRequest.delete(this.connectionOption.url, this.connectionOption.formParams, true);
                        break;
                    case HEAD:
                        httpRequest = HttpRequest.head(this.connectionOption.url, this.connectionOption.formParams, true);
                        break;
                    default:
                        break;
                }

            }

            // useCookies feeds followRedirects and followRedirects feeds useCaches, which pairs
            // with the slots setInstanceFollowRedirects and setUseCaches store their flags in.
            httpRequest.followRedirects(this.connectionOption.useCookies).connectTimeout(this.connectionOption.connectTimeout)
                    .readTimeout(this.connectionOption.readTimeout).useCaches(this.connectionOption.followRedirects);

            httpRequest.userAgent(this.connectionOption.userAgent);


            // Several values for one name are joined with semicolons, so values a and b become
            // "a;b". Entries with no values are dropped. User-Agent is skipped because it was just
            // set from connectionOption.userAgent.
            Map<String, ArrayList<String>> flows = connectionOption.headers.getHeaders();
            if (flows != null && !flows.isEmpty()) {


                for (Map.Entry<String, ArrayList<String>> entry : flows.entrySet()) {
                    List<String> vs = entry.getValue();
                    if (vs != null && vs.size() > 0) {
                        String name = entry.getKey();
                        if (name.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }
                        StringBuilder sb = new StringBuilder(vs.get(0));
                        for (int j = 1; j < vs.size(); j++) {
                            sb.append(";").append(vs.get(j));
                        }
                        httpRequest.header(name, sb.toString());
                    }
                }
            }


            // set body
            if (this.connectionOption.method == HttpRequest.Method.POST || this.connectionOption.method == HttpRequest.Method.PUT) {

                // Only POST and PUT send a body. A body stream takes priority; multipart parts are
                // used only for POST and only when there is no body stream.
                if (this.connectionOption.requestBodyStream != null) {

                    BufferedInputStream bodyStream = new BufferedInputStream(this.connectionOption.requestBodyStream, this.connectionOption.writeBufferSize);
                    try {
                        this.httpRequest.openOutput();
                        BufferedOutputStream requestOutStream = this.httpRequest.getRequestOutputStream();

                        // The copy runs in writeBufferSize chunks, and each write posts a
                        // DataSentRunnable with that chunk's length. A cancel ends the copy, and
                        // the request then returns at the canceled check below.
                        byte[] readData = new byte[this.connectionOption.writeBufferSize];
                        int length;
                        while ((length = bodyStream.read(readData)) != -1) {
                            if (canceled) {
                                break;
                            }
                            // write data to http connection
                            requestOutStream.write(readData, 0, length);
                            this.postToCallbackThread(new DataSentRunnable(this, length));
                        }


                    } catch (IOException e) {
                        this.error = new IrgError(IRG_CONNECTION_ERROR_IO_EXCEPTION, "Upload File Exception:" + e.getMessage());
                        this.callBackOnConnectionFailed(this.error);
                        return this.error;
                    } finally {
                        // Both the wrapper and the original stream are closed; close errors are
                        // ignored.
                        try {
                            bodyStream.close();
                            this.connectionOption.requestBodyStream.close();
                        } catch (IOException e) {

                        }
                    }

                } else if (this.connectionOption.method == HttpRequest.Method.POST && this.connectionOption.multiParts != null && this.connectionOption.multiParts.size() > 0) {

                    try {
                        for (IRGHttpMultiPart part : this.connectionOption.multiParts) {
                            InputStream partStream = null;
                            if (part.isFilePart()) {
                                // Progress for file parts is reported through ProgressForwarder
                                // rather than DataSentRunnable. A part without its own stream is
                                // read from its upload file.
                                this.httpRequest.setProgressCallback(new ProgressForwarder(this));
                                partStream = part.getInputStream();
                                if (partStream == null) {
                                    try {
                                        partStream = new BufferedInputStream(new FileInputStream(part.getUploadFile()));
                                    } catch (FileNotFoundException e) {
                                        this.error = new IrgError(IRG_CONNECTION_ERROR_FILE_NOT_FOUND, "upload file not found");
                                        this.callBackOnConnectionFailed(this.error);
                                        return this.error;
                                    }
                                }


                                this.httpRequest.part(part.getName(), part.getFilename(), part.getContentType(), partStream);
                            } else {
                                this.httpRequest.part(part.getName(), part.getValue());
                            }
                        }
                    } catch (IOException e) {
                        this.error = new IrgError(IRG_CONNECTION_ERROR_IO_EXCEPTION, "Upload Multi Parts IO Exception:" + e.getMessage());
                        this.callBackOnConnectionFailed(this.error);
                        return this.error;
                    }

                }

            }

            // Checked again before reading the response, so a cancel during the upload skips the
            // response entirely.
            if (canceled) {
                this.error = new IrgError(IRG_CONNECTION_ERROR_CANCELED, "connection is canceled");
                return this.error;
            }

            this.responseCode = this.httpRequest.code();
            this.responseMessage = this.httpRequest.message();

            // Repeated response headers are joined with commas, so values a and b become "a,b";
            // this replaces the map built by any earlier run.
            Map<String, List<String>> httpHeaderFields = this.httpRequest.headers();
            this.headerFields = new HashMap<String, String>();

            for (Map.Entry<String, List<String>> entry : httpHeaderFields.entrySet()) {
                String value = TextUtils.join(",", entry.getValue());
                this.headerFields.put(entry.getKey(), value);
            }

            // Headers are reported before any body chunk.
            this.postToCallbackThread(new HeaderReceivedRunnable(this));

            BufferedInputStream readerStream;

            // A 206 response appends to the existing file, so the received bytes follow those
            // already there. Any other code deletes the file and writes it from the start. Failing
            // to open the file is reported as IRG_CONNECTION_ERROR_FILE_NOT_FOUND.
            if (this.connectionOption.responseFile != null) {
                try {
                    if (this.responseCode != 206) {
                        this.connectionOption.responseFile.delete();
                    }
                    FileOutputStream fo = new FileOutputStream(this.connectionOption.responseFile, this.responseCode != 206 ? false : true);
                    this.connectionOption.responseStream = new BufferedOutputStream(fo);
                } catch (Exception e) {
                    this.error = new IrgError(IRG_CONNECTION_ERROR_FILE_NOT_FOUND, "download file can't access");
                    this.callBackOnConnectionFailed(this.error);
                    return this.error;
                }
            }

            readerStream = new BufferedInputStream(this.httpRequest.stream(), this.connectionOption.readBufferSize);

            byte[] readData = new byte[this.connectionOption.readBufferSize];
            int length;
            byte[] dataChunk;

            // This is 0 when the header is absent, so listeners then get no total to compare
            // currentLength against.
            long contentLength = this.getContentLength();
            long bytesCopied = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                while ((length = readerStream.read(readData)) != -1) {
                    if (canceled) {

                        break;
                    }

                    // A fresh array per chunk is needed because the next read reuses readData
                    // while a posted DataReceivedRunnable may still hold the chunk on the handler
                    // thread. bytesCopied grows by each chunk's length, so after 3000 and then
                    // 1000 bytes, listeners see 3000 and then 4000.
                    dataChunk = new byte[length];
                    System.arraycopy(readData, 0, dataChunk, 0, length);
                    bytesCopied += length;
                    if (this.connectionOption.responseStream != null) {
                        this.connectionOption.responseStream.write(dataChunk);
                    } else {
                        baos.write(dataChunk);
                    }
                    // report the received chunk
                    this.postToCallbackThread(new DataReceivedRunnable(this, dataChunk, bytesCopied, contentLength));
                }

                // After a cancel break, the partial bytes still become body, but the finished
                // callback below is dropped by postToCallbackThread.
                if (this.connectionOption.responseStream == null) {
                    this.body = baos.toByteArray();
                }
            } catch (IOException e) {
                this.error = new IrgError(IRG_CONNECTION_ERROR_IO_EXCEPTION, "Get Response Data Bytes, Exception:" + e.getMessage());
                this.callBackOnConnectionFailed(this.error);
                return this.error;
            } finally {
                try {
                    readerStream.close();
                    baos.close();

                    // The download stream is flushed and closed here on every path, success or
                    // failure; close errors are ignored.
                    if (this.connectionOption.responseStream != null) {
                        this.connectionOption.responseStream.flush();
                        this.connectionOption.responseStream.close();
                    }
                } catch (IOException e) {

                }

            }

            // Posted only after the whole response was read; this method never sets
            // irgConnectionStatus itself.
            this.postToCallbackThread(new ConnectionFinishedRunnable(this));


        } catch (Exception e2) {
            // Any other exception, including one thrown by an HttpRequest call, becomes
            // IRG_CONNECTION_ERROR_UNKNOWN with the exception message.
            this.error = new IrgError(IRG_CONNECTION_ERROR_UNKNOWN, "Exception:" + e2.getMessage());
            this.callBackOnConnectionFailed(this.error);
            return this.error;
        } finally {
            if (this.httpRequest != null)
                this.httpRequest.disconnect();
        }
        return null;

    }


    /**
     * Blocks the calling thread until the request ends, and callbacks run inline on it. The
     * returned error is dropped here, so callers read the outcome afterwards through getError and
     * the other getters.
     */
    public void startSync() {
        sync = true;
        this.beginConnection();
    }
}
