/*
 * Wraps one HttpUrlConnectionWrapper per attempt. A factory puts the query parameters into the URL
 * and opens the connection at construction. Each setting and header is applied to the live
 * connection and also remembered, so open() can replay them onto a fresh connection for a retry.
 * The request body goes through a buffered stream that prepareOutput creates lazily, either raw or
 * as multipart parts sharing one boundary. getResponseCode is the pivot: it closes the body,
 * fetches the status, and may retry once. Every response accessor calls it first. Copies are
 * delegated to InputStreamCopyTask and ReaderCopyTask.
 */
package net.vallara.ads.http2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange over an {@link HttpConnection}: URL with query parameters, request settings,
 * a raw or multipart body, then status, headers and body. A status of 400 or above still gives a
 * readable body (the error stream).
 */
public class HttpClient {
    /**
     * startPart, closeOutput and the Content-Type header must all use this same delimiter.
     */
    private static final String BOUNDARY = "00vallara00multipart00";
    /**
     * Multipart framing separates boundaries and part headers with CRLF.
     */
    private static final String CRLF = "\r\n";

    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD
    }

    /**
     * The engine choice of the callers' connection options; only HttpURLConnection is used.
     */
    public enum HttpEngineType {
        ANDROID
    }

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Marker type of the deprecated HttpRequest2.setHttpListener, which ignores it.
     */
    public interface HttpListener {
    }

    public static class HttpException extends IOException {
        public HttpException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Runs execute() and then closes the closeable; a failure to close is ignored when asked to.
     */
    protected abstract static class StreamTask<V> {
        private final Closeable closeable;
        private final boolean ignoreCloseExceptions;

        protected StreamTask(Closeable closeable, boolean ignoreCloseExceptions) {
            this.closeable = closeable;
            this.ignoreCloseExceptions = ignoreCloseExceptions;
        }

        protected abstract V execute() throws IOException;

        /**
         * The close runs even when execute throws. If close then throws and is not ignored, that
         * exception is the one that propagates.
         */
        V call() throws IOException {
            try {
                return execute();
            } finally {
                try {
                    closeable.close();
                } catch (IOException e) {
                    if (!ignoreCloseExceptions) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Runs execute() and then flushes the flushable.
     */
    protected abstract static class FlushTask<V> {
        private final Flushable flushable;

        protected FlushTask(Flushable flushable) {
            this.flushable = flushable;
        }

        protected abstract V execute() throws IOException;

        /**
         * The flush runs even when execute fails, and a flush error replaces execute's exception.
         */
        V call() throws IOException {
            try {
                return execute();
            } finally {
                flushable.flush();
            }
        }
    }

    /**
     * Read only when prepareOutput creates the buffer, so changing it afterwards does not resize
     * an existing buffer.
     */
    int bufferSize = 8192;
    long bytesTransferred;
    long totalBytes = -1;
    /**
     * Non-null until setMultipartListener stores something else.
     */
    ProgressListener progressListener = new NoOpProgressListener();

    private final String url;
    private final HttpMethod method;
    /**
     * Insertion order means headers are replayed on reopen in the order first set. A repeated name
     * overwrites its value but keeps its first position.
     */
    private final Map<String, String> requestHeaders = new LinkedHashMap<>();
    private HttpConnection connection;
    private BufferedOutputStream output;
    private boolean multipart;
    private boolean retryOnFailure;
    /**
     * Set on the first retry, so a client retries at most once.
     */
    private boolean retried;
    /**
     * These fields mirror what was applied to the connection, so open() can reapply them to a new
     * one.
     */
    private int connectTimeout = HttpConnection.TIMEOUT_MS;
    private int readTimeout = HttpConnection.TIMEOUT_MS;
    private boolean useCaches = true;
    private boolean followRedirects = true;

    public HttpClient(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
        // The connection exists from construction on, which lets every setter write straight to
        // it.
        open();
    }

    /**
     * On the constructor call requestHeaders is still empty. On a retry it replays every header
     * set since.
     */
    private void open() {
        connection = new HttpUrlConnectionWrapper();
        connection.open(url, method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(useCaches);
        connection.setInstanceFollowRedirects(followRedirects);
        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * Parameters go into the URL for every method, POST included. A null params map throws.
     */
    public static HttpClient get(String url, Map<?, ?> params, boolean encode) {
        return new HttpClient(appendParams(url, params, encode), HttpMethod.GET);
    }

    public static HttpClient post(String url, Map<?, ?> params, boolean encode) {
        return new HttpClient(appendParams(url, params, encode), HttpMethod.POST);
    }

    public static HttpClient put(String url, Map<?, ?> params, boolean encode) {
        return new HttpClient(appendParams(url, params, encode), HttpMethod.PUT);
    }

    public static HttpClient delete(String url, Map<?, ?> params, boolean encode) {
        return new HttpClient(appendParams(url, params, encode), HttpMethod.DELETE);
    }

    public static HttpClient head(String url, Map<?, ?> params, boolean encode) {
        return new HttpClient(appendParams(url, params, encode), HttpMethod.HEAD);
    }

    private static String appendParams(String url, Map<?, ?> params, boolean encode) {
        StringBuilder result = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<?, ?> param : params.entrySet()) {
            result.append(separator).append(encodeParam(param.getKey(), encode)).append('=')
                    .append(encodeParam(param.getValue(), encode));
            separator = '&';
        }
        return result.toString();
    }

    private static String encodeParam(Object value, boolean encode) {
        // A null key or value becomes empty, so {k=null} gives "k=".
        String text = value == null ? "" : value.toString();
        try {
            return encode ? URLEncoder.encode(text, "UTF-8") : text;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Wraps MalformedURLException in an HttpException that carries the URL text.
     */
    public static URL toUrl(String url) throws HttpException {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new HttpException("invalid url " + url, e);
        }
    }

    /**
     * The parsed URL is discarded; only the exception matters.
     */
    public static void validateUrl(String url) throws HttpException {
        toUrl(url);
    }

    /**
     * Each of these setters updates both the remembered field and the current connection, and
     * returns this for chaining.
     */
    public HttpClient useCaches(boolean useCaches) {
        this.useCaches = useCaches;
        connection.setUseCaches(useCaches);
        return this;
    }

    public HttpClient connectTimeout(int timeout) {
        connectTimeout = timeout;
        connection.setConnectTimeout(timeout);
        return this;
    }

    public HttpClient readTimeout(int timeout) {
        readTimeout = timeout;
        connection.setReadTimeout(timeout);
        return this;
    }

    /**
     * When set, a request whose connection fails before any body was sent is tried once more.
     */
    public HttpClient retryOnFailure(boolean retry) {
        retryOnFailure = retry;
        return this;
    }

    public HttpClient followRedirects(boolean follow) {
        followRedirects = follow;
        connection.setInstanceFollowRedirects(follow);
        return this;
    }

    public HttpClient header(String name, String value) {
        requestHeaders.put(name, value);
        connection.setRequestProperty(name, value);
        return this;
    }

    public HttpClient setMultipartListener(ProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Only the first call has an effect. It enables output and wraps the connection's stream in a
     * buffer of bufferSize bytes.
     */
    public HttpClient prepareOutput() throws IOException {
        if (output == null) {
            connection.setDoOutput(true);
            output = new BufferedOutputStream(connection.getOutputStream(), bufferSize);
        }
        return this;
    }

    /**
     * Null before prepareOutput and again after getResponseCode has closed the body.
     */
    public BufferedOutputStream getOutputStream() {
        return output;
    }

    /**
     * For example, form("a","1") then form("b","2") writes "--B CRLF, disposition name a, CRLF
     * CRLF, 1", then "CRLF --B CRLF ... 2". closeOutput then ends it with "CRLF --B-- CRLF", where
     * B is BOUNDARY.
     */
    private void startPart(String name, String fileName, String contentType) throws IOException {
        if (!multipart) {
            // The multipart Content-Type is set before prepareOutput opens the body stream.
            header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            prepareOutput();
            write("--" + BOUNDARY + CRLF);
            multipart = true;
        } else {
            // The leading CRLF ends the previous part's content before the next boundary.
            write(CRLF + "--" + BOUNDARY + CRLF);
        }
        // The name and file name are written verbatim inside the quotes.
        String disposition = "form-data; name=\"" + name + "\"";
        if (fileName != null) {
            disposition += "; filename=\"" + fileName + "\"";
        }
        write("Content-Disposition: " + disposition + CRLF);
        if (contentType != null) {
            write("Content-Type: " + contentType + CRLF);
        }
        // The blank line separates the part headers from its content.
        write(CRLF);
    }

    /**
     * Needs output to exist, so it works only after prepareOutput.
     */
    private void write(String text) throws IOException {
        output.write(text.getBytes("UTF-8"));
    }

    public HttpClient part(String name, String fileName, String contentType, InputStream part) throws IOException {
        startPart(name, fileName, contentType);
        return copy(part, output);
    }

    public HttpClient form(String name, String value) throws IOException {
        startPart(name, null, null);
        // A null value sends a part with empty content.
        write(value == null ? "" : value);
        return this;
    }

    /**
     * Returns early if no body was ever started, so a request without a body sends nothing.
     */
    private void closeOutput() throws IOException {
        if (output == null) {
            return;
        }
        // The closing boundary has trailing "--" and is written only for multipart bodies.
        if (multipart) {
            write(CRLF + "--" + BOUNDARY + "--" + CRLF);
        }
        output.close();
        // Resetting the field makes any later call a no-op.
        output = null;
    }

    public int getResponseCode() throws IOException {
        // Taken before closeOutput nulls the field. It records whether any body stream was ever
        // opened.
        boolean bodySent = output != null;
        closeOutput();
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            // The retry happens only if retryOnFailure is on, no retry has happened yet, and no
            // body was sent. A POST with a body therefore rethrows at once, while a plain GET with
            // retry on gets a second attempt.
            if (!retryOnFailure || retried || bodySent) {
                throw e;
            }
            // The flag is set before reconnecting, so a failure of the second attempt propagates.
            retried = true;
            connection.disconnect();
            // The new connection gets all the remembered settings and headers.
            open();
            return connection.getResponseCode();
        }
    }

    /**
     * Calling getResponseCode first closes the body and applies the retry before the message is
     * read; the same holds for getHeaderFields.
     */
    public String getResponseMessage() throws IOException {
        getResponseCode();
        return connection.getResponseMessage();
    }

    public Map<String, List<String>> getHeaderFields() throws IOException {
        getResponseCode();
        return connection.getHeaderFields();
    }

    /**
     * The response body, also for error statuses; an empty body reads as an empty stream.
     */
    public InputStream getInputStream() throws IOException {
        // For example, 404 reads the error stream and 200 reads the input stream.
        InputStream stream = getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return stream != null ? stream : new ByteArrayInputStream(new byte[0]);
    }

    public void disconnect() {
        connection.disconnect();
    }

    private HttpClient copy(InputStream input, OutputStream out) throws IOException {
        return new InputStreamCopyTask(this, input, true, input, out).call();
    }

    /**
     * Wraps failures as a checked HttpException, whereas copyChars below wraps them as an
     * unchecked UncheckedIOException.
     */
    public HttpClient readBodyTo(OutputStream out) throws HttpException {
        try {
            return copy(getInputStream(), out);
        } catch (IOException e) {
            throw new HttpException("reading the response failed", e);
        }
    }

    public HttpClient copyChars(Reader reader, Writer writer) {
        try {
            return new ReaderCopyTask(this, reader, true, reader, writer).call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
