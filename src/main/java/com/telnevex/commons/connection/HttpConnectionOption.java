/*
 * Holds the settings for one HTTP request: URL, method, timeouts, retry count, redirect and cookie
 * flags, user agent, headers, a request body and where the response goes. Most setters return the
 * same instance for chaining, and several ignore null or out-of-range input, keeping the current
 * value. Body forms interact: adding a multipart part empties the form parameters and switches the
 * method to POST, while adding a form parameter empties the multipart list, and both drop any body
 * stream.
 */
package com.telnevex.commons.connection;

import android.os.Build;
import android.text.TextUtils;

import com.telnevex.commons.connection.httplib.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HttpConnectionOption {
    public int retryCount = 0;
    /**
     * Both timeouts start at 60000; setConnectTimeout refuses zero, but setReadTimeout accepts it.
     */
    public int connectTimeout = 60000;
    public int readTimeout = 60000;
    public Boolean followRedirects = true;
    public Boolean useCookies = true;
    public String url;
    public InputStream requestBodyStream;
    public HttpRequest.Method method = HttpRequest.Method.GET;
    public HttpConnectionOptionHeader headers = new HttpConnectionOptionHeader();
    /**
     * Built once per instance from device fields, giving text such as "IRGHttpURLConnection
     * (<manufacturer> <model>; Android 13/33)".
     */
    public String userAgent = buildUserAgent();
    public Map<String, String> formParams = new HashMap();
    public List<IRGHttpMultiPart> multiParts = new ArrayList();
    public File responseFile;
    public File requestBodyFile;
    public HttpRequest.HttpEngineType engineType = HttpRequest.HttpEngineType.ANDROID;
    public OutputStream responseStream;
    /**
     * These buffer sizes are package-private and have no setter here.
     */
    int readBufferSize = 8192;
    int writeBufferSize = 8192;

    public HttpConnectionOption(String url) {
        this.url = url;
    }

    /**
     * A null agent is ignored, so the built default stays in place.
     */
    public HttpConnectionOption setUserAgent(String userAgent) {
        if (userAgent == null) {
            return this;
        } else {
            this.userAgent = userAgent;
            return this;
        }
    }

    private final String buildUserAgent() {
        return "IRGHttpURLConnection (" + Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + ")";
    }

    // Ignored.
    @Deprecated
    public void setEngineType(HttpRequest.HttpEngineType type) {
    }

    /**
     * Zero or negative values are ignored; setConnectTimeout(0) leaves 60000.
     */
    public HttpConnectionOption setConnectTimeout(int timeout) {
        if (timeout <= 0) {
            return this;
        } else {
            this.connectTimeout = timeout;
            return this;
        }
    }

    /**
     * Only negative values are ignored, so zero is stored.
     */
    public HttpConnectionOption setReadTimeout(int timeout) {
        if (timeout < 0) {
            return this;
        } else {
            this.readTimeout = timeout;
            return this;
        }
    }

    /**
     * Values of zero or below are ignored, so this setter cannot lower the count back to 0.
     */
    public HttpConnectionOption setRetryCount(int count) {
        if (count <= 0) {
            return this;
        } else {
            this.retryCount = count;
            return this;
        }
    }

    public HttpConnectionOption setMethod(HttpRequest.Method method) {
        this.method = method;
        return this;
    }

    /**
     * Stores the caller's list itself and forces POST, so later addFilePart or addTextPart calls
     * append to that same list.
     */
    public HttpConnectionOption setMultiParts(List<IRGHttpMultiPart> multiParts) {
        this.resetBody();
        this.method = HttpRequest.Method.POST;
        this.multiParts = multiParts;
        return this;
    }

    /**
     * Empties the form parameters and drops any body stream first, so multipart parts and form
     * parameters are not both filled.
     */
    public HttpConnectionOption addFilePart(String name, String fileName, String contentType, File file) {
        this.clearFormParams();
        IRGHttpMultiPart part = new IRGHttpMultiPart(name, fileName, contentType, file);
        this.method = HttpRequest.Method.POST;
        this.multiParts.add(part);
        return this;
    }

    public HttpConnectionOption addTextPart(String name, String value) {
        this.clearFormParams();
        IRGHttpMultiPart part = new IRGHttpMultiPart(name, value);
        this.method = HttpRequest.Method.POST;
        this.multiParts.add(part);
        return this;
    }

    /**
     * POST is set even for a null or empty map; each entry goes through addTextPart, which also
     * clears form parameters.
     */
    public HttpConnectionOption addTextParts(Map<String, String> textParts) {
        this.method = HttpRequest.Method.POST;
        if (textParts != null) {
            for(String key : textParts.keySet()) {
                this.addTextPart(key, textParts.get(key));
            }
        }

        return this;
    }

    public HttpConnectionOption setBodyFile(File file) {
        this.resetBody();
        this.requestBodyFile = file;
        return this;
    }

    public HttpConnectionOption setBodyFilePath(String filePath) {
        this.resetBody();
        this.requestBodyFile = new File(filePath);
        return this;
    }

    public HttpConnectionOption setBodyStream(InputStream is) {
        this.resetBody();
        this.requestBodyStream = is;
        return this;
    }

    /**
     * Clears multipart parts and any body stream, recreates the map if it was set to null, and
     * overwrites an existing value for a repeated name. Unlike most setters, it does not return
     * the instance.
     */
    public void addFormParam(String name, String value) {
        this.clearMultiParts();
        if (this.formParams == null) {
            this.formParams = new HashMap();
        }

        this.formParams.put(name, value);
    }

    /**
     * Keeps the caller's map by reference; a null map is allowed, and addFormParam recreates it
     * later.
     */
    public void setFormParams(Map<String, String> formParams) {
        this.resetBody();
        this.formParams = formParams;
    }

    /**
     * A null array is ignored. Because the stream reads straight from the array, changes to it
     * before the body is read are sent.
     */
    public HttpConnectionOption setBody(byte[] body) {
        if (body == null) {
            return this;
        } else {
            this.resetBody();
            this.requestBodyStream = new ByteArrayInputStream(body);
            return this;
        }
    }

    public HttpConnectionOption setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
        return this;
    }

    public HttpConnectionOption setUseCookies(boolean use) {
        this.useCookies = use;
        return this;
    }

    public HttpConnectionOption setResponseFile(File file) {
        this.responseFile = file;
        return this;
    }

    /**
     * Clears in place, so a map handed to setFormParams is emptied for its owner too.
     */
    private void clearFormParams() {
        this.requestBodyStream = null;
        if (this.formParams != null) {
            this.formParams.clear();
        } else {
            this.formParams = new HashMap();
        }

    }

    /**
     * Clears in place, so a list handed to setMultiParts is emptied for its owner too.
     */
    private void clearMultiParts() {
        this.requestBodyStream = null;
        if (this.multiParts != null) {
            this.multiParts.clear();
        } else {
            this.multiParts = new ArrayList();
        }

    }

    // Currently a no-op.
    private void resetBody() {
    }

    /**
     * Header names are HashMap keys and therefore case-sensitive: "accept" and "Accept" make
     * separate entries. Only the Content-Length check ignores case.
     */
    public class HttpConnectionOptionHeader {
        private Map<String, ArrayList<String>> headerMap = new HashMap(0);
        public static final String CACHE_CONTROL = "Cache-Control";
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String EXPECT = "Expect";
        public static final String USER_AGENT = "User-Agent";
        public static final String DATE = "Date";
        public static final String LOCATION = "Location";
        public static final String AUTHORIZATION = "Authorization";
        public static final String CONNECTION = "Connection";
        public static final String ACCEPT = "Accept";
        public static final String ACCEPT_CHARSET = "Accept-Charset";
        public static final String CONTENT_CHARSET = "Content-Charset";
        public static final String COOKIE = "Cookie";
        public static final String REFERRER = "Referrer";
        public static final String HOST = "Host";
        public static final String ACCEPT_ENCODING = "Accept-Encoding";
        public static final String CONTENT_LENGTH = "Content-Length";

        HttpConnectionOptionHeader() {
        }

        Map<String, ArrayList<String>> getHeaderMap() {
            return this.headerMap;
        }

        /**
         * Replaces all earlier values for the name: putHeader("Accept","a") then
         * putHeader("Accept","b") leaves ["b"]. An empty name, a null value and any Content-Length
         * header are skipped.
         */
        void putHeader(String name, String value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                if (name.equalsIgnoreCase("Content-Length")) {
                    return;
                }

                ArrayList<String> values = new ArrayList(1);
                values.add(value);
                this.headerMap.put(name, values);
            }

        }

        /**
         * Copies the given values into the stored list for the name, creating one if needed, so
         * the caller's list is never kept.
         */
        void addHeaderValues(String name, ArrayList<String> values) {
            if (!TextUtils.isEmpty(name) && values != null) {
                ArrayList<String> tmpValues = this.headerMap.get(name);
                if (tmpValues == null) {
                    tmpValues = new ArrayList(values.size());
                }

                tmpValues.addAll(values);
                this.headerMap.put(name, tmpValues);
            }

        }

        /**
         * Each entry goes through putHeader, so the same filtering and replacement apply; a null
         * or empty map does nothing.
         */
        void putHeaders(Map<String, String> headers) {
            if (!this.isMapEmpty(headers)) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    this.putHeader(entry.getKey(), entry.getValue());
                }

            }
        }

        /**
         * Adds to the existing values: after putHeader("Accept","a"), appendHeader("Accept","b")
         * gives ["a","b"].
         */
        void appendHeader(String name, String value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                if (name.equalsIgnoreCase("Content-Length")) {
                    return;
                }

                ArrayList<String> values = this.headerMap.get(name);
                if (values == null) {
                    values = new ArrayList(1);
                }

                values.add(value);
                this.headerMap.put(name, values);
            }

        }

        /**
         * A null map counts as empty.
         */
        public boolean isMapEmpty(Map<?, ?> map) {
            return map == null ? true : map.isEmpty();
        }
    }
}
