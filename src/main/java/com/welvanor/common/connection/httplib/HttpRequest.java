package com.welvanor.common.connection.httplib;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * One request over HttpURLConnection with chained setters. Output (a body or multipart parts) is
 * written first; code() then ends the output and sends the request.
 */
public class HttpRequest {

    public enum Method {
        GET, POST, PUT, HEAD, DELETE
    }

    public enum HttpEngineType {
        ANDROID
    }

    public interface ProgressCallback {
        /**
         * totalBytes is -1: the size of a part stream is not known in advance.
         */
        void onProgress(long readBytes, long totalBytes);
    }

    private static final String BOUNDARY = "00irg0multipart0boundary00";

    private final HttpURLConnection connection;
    private BufferedOutputStream output;
    private boolean multipart;
    private ProgressCallback progressCallback;
    private long writtenBytes;

    public HttpRequest(String url, Method method) throws IOException {
        connection = (HttpURLConnection) getValidURL(url).openConnection();
        connection.setRequestMethod(method.name());
    }

    public static URL getValidURL(String url) throws MalformedURLException {
        return new URL(url);
    }

    public static HttpRequest get(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.GET);
    }

    public static HttpRequest post(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.POST);
    }

    public static HttpRequest put(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.PUT);
    }

    public static HttpRequest head(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.HEAD);
    }

    public static HttpRequest delete(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        return new HttpRequest(append(url, params, encode), Method.DELETE);
    }

    /**
     * Params go into the query string, e.g. ("http://h/p?a=1", {b: "x y"}) gives
     * "http://h/p?a=1&b=x+y" when encoded.
     */
    private static String append(CharSequence url, Map<?, ?> params, boolean encode) throws IOException {
        StringBuilder result = new StringBuilder(url);
        char separator = result.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            result.append(separator)
                    .append(encode ? URLEncoder.encode(key, "UTF-8") : key)
                    .append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            separator = '&';
        }
        return result.toString();
    }

    public HttpRequest followRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
        return this;
    }

    public HttpRequest connectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
        return this;
    }

    public HttpRequest readTimeout(int timeout) {
        connection.setReadTimeout(timeout);
        return this;
    }

    public HttpRequest useCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
        return this;
    }

    public HttpRequest userAgent(String userAgent) {
        return header("User-Agent", userAgent);
    }

    public HttpRequest header(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    public HttpRequest openOutput() throws IOException {
        if (output == null) {
            connection.setDoOutput(true);
            output = new BufferedOutputStream(connection.getOutputStream());
        }
        return this;
    }

    public BufferedOutputStream getRequestOutputStream() {
        return output;
    }

    public HttpRequest setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    public HttpRequest part(String name, String value) throws IOException {
        return part(name, null, null, new ByteArrayInputStream(value.getBytes("UTF-8")));
    }

    /**
     * Writes one form-data part and closes the given stream.
     */
    public HttpRequest part(String name, String filename, String contentType, InputStream part) throws IOException {
        if (!multipart) {
            multipart = true;
            header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            openOutput();
            write("--" + BOUNDARY + "\r\n");
        } else {
            write("\r\n--" + BOUNDARY + "\r\n");
        }
        write("Content-Disposition: form-data; name=\"" + name + "\""
                + (filename != null ? "; filename=\"" + filename + "\"" : "") + "\r\n");
        if (contentType != null) {
            write("Content-Type: " + contentType + "\r\n");
        }
        write("\r\n");
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = part.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                writtenBytes += read;
                if (progressCallback != null) {
                    progressCallback.onProgress(writtenBytes, -1);
                }
            }
        } finally {
            part.close();
        }
        return this;
    }

    private void write(String text) throws IOException {
        output.write(text.getBytes("UTF-8"));
    }

    /**
     * Ends the output (with the closing boundary after parts) and returns the response code.
     */
    public int code() throws IOException {
        if (output != null) {
            if (multipart) {
                write("\r\n--" + BOUNDARY + "--\r\n");
            }
            output.close();
            output = null;
        }
        return connection.getResponseCode();
    }

    public String message() throws IOException {
        return connection.getResponseMessage();
    }

    public Map<String, List<String>> headers() {
        return connection.getHeaderFields();
    }

    /**
     * The body of an error response (4xx, 5xx) comes from the error stream; no body reads empty.
     */
    public InputStream stream() throws IOException {
        InputStream in = code() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return in != null ? in : new ByteArrayInputStream(new byte[0]);
    }

    public void disconnect() {
        connection.disconnect();
    }
}
