/*
 * Wraps one HTTP call: fluent setters fill a RequestParams, then the call runs either on the
 * calling thread (runSync) or on a shared worker pool with callbacks posted to an Android Handler
 * (start). execute moves the request from Init to Running only once. doRequest builds an
 * HttpClient, sends headers and any upload or multipart body, captures status and headers, then
 * streams the body into memory or into a download file. Callbacks from the request path go through
 * dispatch, which drops them once cancel or a timeout has set the canceled flag, and results are
 * read afterwards through the getters.
 */
package net.vallara.ads.http;

import android.os.Handler;
import android.text.TextUtils;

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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.vallara.ads.http2.HttpClient;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest2 {
    /**
     * Only Init lets execute proceed; execute moves it to Running, onTimeout to Failed and cancel
     * to Canceled.
     */
    public enum RequestState {
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }

    public interface ResponseListener {
        void onSuccess(HttpRequest2 request);

        void onFailure(HttpRequest2 request, AdsError error);
    }
    public interface DataListener {
        void onData(HttpRequest2 request, byte[] data, long downloaded, long total);
    }
    public interface ProgressListener {
        void onProgress(HttpRequest2 request, long writtenBytes);
    }


    public interface FinishListener{
        void onFinish(HttpRequest2 request);
    }

    /**
     * The local codes are negative and so never overlap an HTTP status code.
     */
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_ALREADY_RUNNING = -101;
    public static final int CODE_FILE_NOT_FOUND = -102;
    public static final int CODE_INVALID_URL = -103;
    public static final int CODE_CANCELED = -104;
    public static final int CODE_IO_ERROR = -105;
    public static final int CODE_ABORTED = -106;
    public static final int CODE_TIMEOUT = -107;

    protected ResponseListener responseListener;
    protected ProgressListener progressListener;

    protected DataListener dataListener;

    protected FinishListener finishListener;

    protected String tag;
    protected RequestParams params;

    private HttpClient httpClient;
    private boolean synchronous = false;
    /**
     * Volatile because cancel or onTimeout sets it while doRequest polls it on a pool thread; once
     * true it is never reset, so the object cannot be run again.
     */
    volatile boolean canceled = false;
    protected AdsError error = null;

    protected RequestState state = RequestState.Init;
    /**
     * Stays CODE_UNKNOWN until doRequest reads a status, so a request that failed before
     * connecting reports -1.
     */
    private int responseCode = CODE_UNKNOWN;
    private String responseMessage = "";
    private Map<String, String> responseHeaders = new HashMap<String, String>();
    /**
     * Starts as an empty array, not null, so getResponseString and getJson always have bytes to
     * decode; it stays empty when the body goes to a download file.
     */
    private byte[] responseData = new byte[0];
    private JSONObject json = null;

    /**
     * Set only by start; null in runSync mode, where dispatch runs tasks inline and no timeout is
     * posted.
     */
    Handler handler;
    Runnable timeoutRunnable;

    /**
     * One task per instance, so the pool runs doRequest for this object; its return value is
     * dropped, and failures reach the caller through notifyError and the error field.
     */
    private Runnable executeTask = new Runnable() {
        @Override
        public void run() {
            doRequest();
        }
    };

    public HttpRequest2(String url) {
        this(url, HttpClient.HttpMethod.GET);
    }

    public HttpRequest2(String url, HttpClient.HttpMethod method) {
        state = RequestState.Init;
        params = new RequestParams(url);
        params.setMethod(method);
    }

    /**
     * Wraps each task in a DispatchTask and either runs it inline (runSync) or posts it to the
     * handler; the task is dropped when the request is canceled, and also when no handler is set
     * in asynchronous mode.
     */
    void dispatch(Runnable runnable) {
        if (canceled) return;

        runnable = new DispatchTask(this, runnable);

        if (synchronous) {
            runnable.run();
        } else if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Nulls all four listeners so the request no longer holds the caller's callbacks after it
     * ends.
     */
    private void clearListeners() {
        AdLog.debug("SharpLog", "cleanListener");
        responseListener = null;
        progressListener = null;
        finishListener = null;
        dataListener = null;
    }

    /**
     * Sets canceled first so dispatch drops anything the worker still produces, then clears the
     * listeners and the pending timeout.
     */
    private void terminate() {
        canceled = true;
        clearListeners();
        removeTimeout();
    }

    /**
     * In runSync mode timeoutRunnable stays null, so the null handler is never touched.
     */
    final void removeTimeout() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Reports the timeout straight to responseListener instead of through dispatch, then
     * terminates, which makes doRequest stop at its next canceled check. The error field is not
     * set here, so getError stays null after a timeout.
     */
    final void onTimeout() {
        state = RequestState.Failed;
        if (responseListener != null) {
            responseListener.onFailure(this, new AdsError(CODE_TIMEOUT, "Connect timeout"));
        }

        terminate();
    }

    /**
     * Returns the error only in runSync mode; asynchronous execution returns null and reports
     * failures through the listener.
     */
    private AdsError execute() {
        error = null;
        // A second start or runSync finds the state past Init and gets CODE_ALREADY_RUNNING; after
        // a cancel this notice is dropped by dispatch because canceled is already set.
        if (state != RequestState.Init) {
            error = new AdsError(CODE_ALREADY_RUNNING, "Connection has run!");
            notifyError(error);
            return error;
        }

        state = RequestState.Running;
        if (synchronous) {
            return doRequest();
        } else {
            // Posted before the task is queued, so the connect timeout also counts time spent
            // waiting in the pool. It is removed once the response headers arrive or the request
            // fails.
            timeoutRunnable = new TimeoutTask(this);
            // postDelayed takes milliseconds, so connectTimeout is read as a millisecond count
            // here.
            handler.postDelayed(timeoutRunnable, params.connectTimeout);

            // The pool is shared by all instances and created lazily under the class lock, so
            // concurrent first calls build only one.
            synchronized (HttpRequest2.class) {
                if (executor == null) {
                    // With one core thread, a queue of four and at most four threads, ten requests
                    // started together go like this: the first runs, the next four wait in the
                    // queue, the sixth to eighth get new threads, and the ninth and tenth each
                    // evict the oldest waiting request. An evicted request's doRequest never runs;
                    // only its posted timeout remains. Threads above the core one end after one
                    // idle second.
                    executor = new ThreadPoolExecutor(1, 4, 1, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(4),
                            new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }

            executor.execute(executeTask);
        }

        return null;
    }

    /**
     * Looks up the exact key in a HashMap, so case matters: a header stored as content-length does
     * not match Content-Length.
     */
    public String getHeader(String key) {
        return responseHeaders.get(key);
    }

    public HttpRequest2 setConnectTimeout(int timeout) {
        params.setConnectTimeout(timeout);
        return this;
    }

    public HttpRequest2 setDownloadFile(File file) {
        params.setDownloadFile(file);
        return this;
    }

    public HttpRequest2 addHeader(String key, String value) {
        params.headers.add(key, value);
        return this;
    }

    public HttpRequest2 addFile(String key, String value, String mimetype,
                                File file) {
        params.addFile(key, value, mimetype, file);
        return this;
    }

    public HttpRequest2 setMultiParts(List<MultiPart> value) {
        params.setMultiParts(value);
        return this;
    }

    public HttpRequest2 addHeaders(Map<String, String> value) {
        params.headers.addAll(value);
        return this;
    }

    /**
     * Ignores the listener and only returns this.
     */
    @Deprecated
    public HttpRequest2 setHttpListener(HttpClient.HttpListener value) {
        return this;
    }

    public HttpRequest2 setMethod(HttpClient.HttpMethod value) {
        params.setMethod(value);
        return this;
    }

    public HttpRequest2 setResponseListener(ResponseListener listener) {
        responseListener = listener;
        return this;
    }

    public HttpRequest2 setDataListener(DataListener listener) {
        dataListener = listener;
        return this;
    }

    public HttpRequest2 setProgressListener(ProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public HttpRequest2 setFinishListener(FinishListener listener) {
        finishListener = listener;
        return this;
    }

    public HttpRequest2 setUseCache(boolean value) {
        params.setUseCache(value);
        return this;
    }

    /**
     * Decodes the bytes with the platform default charset; malformed or empty input yields null,
     * logged only when logging is enabled.
     */
    protected JSONObject parseJson(byte[] resp) {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(new String(resp));
        } catch (JSONException e) {
            if (AdLog.isLoggable()) {
                AdLog.debug(e.toString());
            }
        }
        return jObj;
    }

    /**
     * No failure callback is sent; the worker notices the flag at its next check, and its later
     * dispatches are dropped.
     */
    public void cancel() {
        AdLog.debug("SharpLog", "cancel has been invoked");
        state = RequestState.Canceled;
        terminate();
    }

    /**
     * Callbacks dispatched by the worker are posted to this handler, so they run on its thread.
     */
    public void start(Handler handler) {
        synchronous = false;
        this.handler = handler;

        execute();
    }

    protected void notifyError(AdsError error) {
        dispatch(new NotifyErrorTask(this, error));
    }

    public HttpRequest2 setReadTimeout(int readTimeout) {
        params.setReadTimeout(readTimeout);
        return this;
    }

    public HttpRequest2 setUploadFile(File uploadFile) {
        params.setUploadFile(uploadFile);
        return this;
    }

    /**
     * Encodes with the platform default charset; a null body throws before anything is stored.
     */
    public HttpRequest2 setBody(String body) {
        params.setBody(body.getBytes());
        return this;
    }

    public HttpRequest2 addParam(String key, String value) {
        params.addParam(key, value);
        return this;
    }

    public HttpRequest2 setParams(Map<String, String> params) {
        this.params.setParams(params);
        return this;
    }

    public HttpRequest2 setRetryOnFailure(boolean retryOnFailure) {
        params.setRetryOnFailure(retryOnFailure);
        return this;
    }

    public HttpRequest2 setBodyBytes(byte[] bodyBytes) {
        params.setBody(bodyBytes);
        return this;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public HttpRequest2 setTag(String value) {
        tag = value;
        return this;
    }

    /**
     * Same call as addParam: query and body parameters share one map, and doRequest picks the
     * HttpClient factory for it by method.
     */
    public HttpRequest2 addQueryParam(String key, String value) {
        params.addParam(key, value);
        return this;
    }

    /**
     * Parses lazily and caches only a successful result; a failed parse returns null and is tried
     * again on the next call.
     */
    public JSONObject getJson() {
        if (json == null && responseData != null) {
            json = parseJson(responseData);
        }
        return json;
    }

    /**
     * Uses the default charset; returns an empty string when the body went to a download file.
     */
    public String getResponseString() {
        return new String(responseData);
    }

    public HttpRequest2 setUserAgent(String userAgent) {
        params.setUserAgent(userAgent);
        return this;
    }

    /**
     * A missing or non-numeric header makes parseLong throw, and the result is then 0.
     */
    public long getContentLength() {
        long contentLength = 0;
        try {
            contentLength = Long.parseLong(getHeader("Content-Length"));
        } catch (Exception e) {
        }
        return contentLength;
    }

    public AdsError getError() {
        return error;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public RequestState getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return params.url;
    }

    /**
     * Needs the Finished state, no error and a 2xx or 3xx code: a 304 counts as success, but a
     * 404, or the -1 of a request that never connected, does not.
     */
    public boolean isSuccess() {
        return state == RequestState.Finished & error == null & responseCode >= 200 & responseCode < 400;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread.
     */
    public void start() {
        start(new Handler());
    }

    private static ThreadPoolExecutor executor;

    /**
     * Runs on a pool thread or, in runSync, on the caller's thread. Each failure path stores the
     * error, notifies it and returns it; a cancel returns CODE_CANCELED without notifying, since
     * dispatch would drop the notice anyway.
     */
    protected AdsError doRequest() {
        HttpClient.HttpMethod reqMethod = params.method;

        if (canceled) {
            this.error = new AdsError(CODE_CANCELED, "connection is canceled");
            return error;
        }
        try {
            HttpClient.validateUrl(params.url);
        } catch (Exception e) {
            this.error = new AdsError(CODE_INVALID_URL, "URL is invalid:" + e.getMessage());
            notifyError(error);
            return error;
        }
        // Opening the upload file here means a missing file fails with CODE_FILE_NOT_FOUND before
        // any client is set up.
        if (params.uploadFile != null) {
            try {
                params.uploadStream = new BufferedInputStream(
                        new FileInputStream(params.uploadFile));
            } catch (FileNotFoundException e) {
                this.error = new AdsError(CODE_FILE_NOT_FOUND, "upload file not found");
                notifyError(error);
                return error;
            }
        }

        BufferedInputStream bufferedUpload = null;
        // Every return inside this try, the error returns included, passes through the finally
        // that disconnects the client.
        try {

            // With parameters, the factory for the method takes the map; without any, a plain
            // client is built for the URL and method.
            if ((params.paramMap != null) && (params.paramMap.size() > 0)) {
                switch (reqMethod) {
                    case GET:
                        httpClient = HttpClient.get(params.url, params.paramMap, true);
                        break;
                    case DELETE:
                        httpClient = HttpClient.delete(params.url, params.paramMap, true);
                        break;
                    case HEAD:
                        httpClient = HttpClient.head(params.url, params.paramMap, true);
                        break;
                    case POST:
                        httpClient = HttpClient.post(params.url, params.paramMap, true);
                        break;
                    case PUT:
                        httpClient = HttpClient.put(params.url, params.paramMap, true);
                        break;
                }
            } else {
                httpClient = new HttpClient(params.url, reqMethod);
            }
            httpClient.useCaches(params.useCache).connectTimeout(params.connectTimeout).readTimeout(params.readTimeout)
                    .retryOnFailure(params.retryOnFailure);
            httpClient.followRedirects(params.followRedirects);
            Map<String, ArrayList<String>> headers = params.headers.getAll();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> header : headers
                        .entrySet()) {
                    List<String> values = header.getValue();
                    // Header names with no values are skipped entirely.
                    if (values != null && values.size() > 0) {
                        String key = header.getKey();

                        // multiple values of one header are joined with ";"
                        StringBuilder builder = new StringBuilder(values.get(0));
                        for (int i = 1; i < values.size(); i++) {
                            builder.append(";");
                            builder.append(values.get(i));
                        }
                        String vals = builder.toString();

                        // User-Agent entries added through addHeader are never sent from this
                        // loop; setUserAgent sets the one that is sent.
                        if (key.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }
                        httpClient.header(key, vals);
                    }
                }
            }
            if (params.userAgent != null) {
                httpClient.header("User-Agent", params.userAgent);
            }
            // Bodies are sent only for POST and PUT; a raw upload stream takes precedence over
            // multipart parts, which are used only for POST.
            if (reqMethod == HttpClient.HttpMethod.POST
                    || reqMethod == HttpClient.HttpMethod.PUT) {
                if (params.uploadStream != null) {
                    bufferedUpload = new BufferedInputStream(params.uploadStream, params.uploadBufferSize);

                    try {
                        httpClient.prepareOutput();
                        BufferedOutputStream outStream = httpClient.getOutputStream();
                        byte[] buf = new byte[params.uploadBufferSize];
                        int read;
                        // The read happens before the canceled check, so a cancel can cost one
                        // chunk that is read but not written. Each progress dispatch carries the
                        // size of that chunk, not a running total.
                        while ((read = bufferedUpload.read(buf)) != -1 && !canceled) {
                            outStream.write(buf, 0, read);
                            dispatch(new WriteProgressCallback(this, read));
                        }
                    } catch (IOException e) {
                        this.error = new AdsError(CODE_IO_ERROR, "Upload File Exception:" + e.getMessage());
                        notifyError(error);
                        return error;
                    } finally {
                        try {
                            bufferedUpload.close();
                            params.uploadStream.close();
                        } catch (IOException e1) {
                        }
                    }
                }

                else if (reqMethod == HttpClient.HttpMethod.POST && params.multiParts != null && params.multiParts.size() > 0) {
                    try {
                        for (MultiPart part : params.multiParts) {
                            if (part.isFile()) {
                                // The listener is set again for each file part; parts that are not
                                // files are sent as form fields.
                                httpClient.setMultipartListener(new MultiPartProgressListener(this));
                                InputStream partStream = part.getStream();
                                // parts without a stream are read from their file
                                if (partStream == null) {
                                    try {
                                        partStream = new BufferedInputStream(new FileInputStream(part.getFile()));
                                    } catch (FileNotFoundException e) {
                                        this.error = new AdsError(CODE_FILE_NOT_FOUND, "upload file not found");
                                        notifyError(error);
                                        return error;
                                    }
                                }
                                httpClient.part(part.getName(), part.getFileName(), part.getContentType(), partStream);
                            } else {
                                httpClient.form(part.getName(), part.getValue());
                            }
                        }
                    } catch (IOException e) {
                        this.error = new AdsError(CODE_IO_ERROR, "Upload Multi Parts IO Exception:" + e.getMessage());
                        notifyError(error);
                        return error;
                    }
                }
            }

            // Last cancel check before the response status is requested.
            if (canceled) {
                this.error = new AdsError(CODE_CANCELED, "connection is canceled");
                return error;
            }
            responseCode = httpClient.getResponseCode();
            responseMessage = httpClient.getResponseMessage();
            Map<String, List<String>> responseFields = httpClient.getHeaderFields();

            // A fresh map replaces the old one; multiple values of a header are joined with ","
            // (request headers use ";"), and entries with a null key are dropped.
            responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : responseFields.entrySet()) {
                String value = TextUtils.join(",", entry.getValue());
                if (entry.getKey() != null) {
                    responseHeaders.put(entry.getKey(), value);
                }
            }

            // Dispatched once status and headers are known, before any body is read.
            dispatch(new ResponseCallback(this));

            // Only non-error codes go to the file; with a 404 the body still lands in responseData
            // even when a download file is set.
            if (params.downloadFile != null && responseCode < 400) {

                try {
                    // a partial response resumes the existing file, any other non-error response rewrites it
                    if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        params.downloadFile.delete();
                    }
                    params.downloadStream = new BufferedOutputStream(new FileOutputStream(
                            params.downloadFile, responseCode == HttpURLConnection.HTTP_PARTIAL));
                } catch (Exception e) {
                    this.error = new AdsError(CODE_FILE_NOT_FOUND, "download file can't access");
                    notifyError(error);
                    return error;
                }
            }

            BufferedInputStream input = new BufferedInputStream(httpClient.getInputStream(), params.downloadBufferSize);

            byte[] data = new byte[params.downloadBufferSize];
            byte[] chunk;
            long readen = 0;
            long contentLength = getContentLength();
            int n;
            ByteArrayOutputStream bias = new ByteArrayOutputStream();
            try {
                // A cancel ends this loop without an error: the partial body is still kept, the
                // finish dispatch is dropped and null is returned.
                while ((n = input.read(data)) != -1 && !canceled) {
                    // Each read is copied into its own array because data is reused on the next
                    // read while posted callbacks may still hold the chunk. For a Content-Length
                    // of 10000 read as 4096, 4096 and 1808 bytes, the callbacks see totals 4096,
                    // 8192 and 10000 against 10000; without the header the total passed is 0.
                    chunk = new byte[n];
                    System.arraycopy(data, 0, chunk, 0, n);
                    readen += n;

                    if (params.downloadStream == null) {
                        bias.write(chunk);
                    } else {
                        params.downloadStream.write(chunk);
                    }
                    dispatch(new ProgressCallback(this, chunk, readen,
                            contentLength));

                }
                if (params.downloadStream == null) {
                    responseData = bias.toByteArray();
                } else {
                    params.downloadStream.flush();
                }
            } catch (IOException e) {
                this.error = new AdsError(CODE_IO_ERROR, "Get Response Data Bytes, Exception:" + e.getMessage());
                notifyError(error);
                return error;
            } finally {
                // The download stream is flushed and closed here even on the error path, so bytes
                // already written reach the file.
                try {
                    input.close();
                    bias.close();
                    if (params.downloadStream != null) {
                        params.downloadStream.flush();
                        params.downloadStream.close();
                    }
                } catch (IOException e) {
                }
            }
            dispatch(new FinishCallback(this));
            return null;
        } catch (Exception e) {
            this.error = new AdsError(CODE_UNKNOWN, "Exception:" + e.getMessage());
            notifyError(error);
            return error;
        } finally {
            try {
                if (httpClient != null) {
                    httpClient.disconnect();
                }
            } catch (Exception e) {

            }
            // The upload loop may already have closed this stream; this also covers paths that
            // never reached that loop, such as a GET with an upload file.
            if (params.uploadFile != null && params.uploadStream != null) {
                try {
                    params.uploadStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Runs on the calling thread with callbacks invoked inline and no timeout; the value returned
     * by execute is dropped, so read getError afterwards.
     */
    public void runSync() {
        synchronous = true;

        execute();
    }
}
