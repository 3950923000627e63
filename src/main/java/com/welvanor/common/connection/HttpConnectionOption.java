/*
 * Collects the settings for one HTTP request as a builder whose setters mostly return this for
 * chaining and silently ignore null or out-of-range input instead of throwing. Form data lives in
 * two places, the params map and the multiParts list: adding a param clears the parts and any
 * input stream, adding a part clears the params and any input stream and switches the method to
 * POST. Headers are kept in the nested HttpConnectionOptionHeader as lists of values per field
 * name, and the user agent is built from the device's Build fields when the object is created.
 */
package com.welvanor.common.connection;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.http.MultiPart;
import net.vallara.ads.http2.HttpClient;

/*package*/ class HttpConnectionOption {

    /**
     * Stored exactly as given; nothing here checks it.
     */
    public String url;
    /**
     * Max number of retries
     */
    public int maxRetries = 0;
    /**
     * connection timeout in millisecond
     */
    public int connectTimeout = 60 * 1000;
    /**
     * http request read timeout in millisecond, default to 60s
     */
    public int readTimeout = 60 * 1000;

    /**
     * Boxed Booleans, so code writing the public fields directly can set them to null, while the
     * setters only take primitives.
     */
    public Boolean cacheEnabled = true;
    public Boolean redirectEnabled = true;

    /**
     * GET by default; addFilePart, addPart, addAllParams and setMultiParts switch it to POST.
     */
    public HttpClient.HttpMethod method = HttpClient.HttpMethod.GET;

    /**
     * The body comes from a file or from a stream; setBody wraps a byte array in a
     * ByteArrayInputStream stored as inputStream.
     */
    public File bodyFile;
    public InputStream inputStream;

    //for output to stream
    public OutputStream outputStream;
    //for output to file
    public File outputFile;

    public HttpConnectionOptionHeader headers = new HttpConnectionOptionHeader();

    /**
     * Computed once per instance; setUserAgent replaces it but ignores null.
     */
    public String userAgent = buildUserAgent();

    /**
     * Form fields; addParam empties multiParts and drops the input stream before adding, so these
     * methods never leave params and parts filled together.
     */
    public Map<String, String> params = new HashMap<>();

    /**
     * Multipart parts; addPart and addFilePart empty params before adding, the mirror image of
     * addParam.
     */
    public List<MultiPart> multiParts = new ArrayList<>();

    public HttpClient.HttpEngineType engineType = HttpClient.HttpEngineType.ANDROID;

    /**
     * Package-private buffer sizes of 8192 bytes each, with no setters in this class.
     */
    int readBufferSize = 8192;
    int writeBufferSize = 8192;

    /**
     * Header store keyed by field name with a value list per field; the backing HashMap makes
     * field lookups case-sensitive, while the Content-Length check ignores case.
     */
    public class HttpConnectionOptionHeader {

        public static final String CONTENT_LENGTH = "Content-Length";
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String CONTENT_CHARSET = "Content-Charset";
        public static final String ACCEPT_ENCODING = "Accept-Encoding";
        public static final String ACCEPT_CHARSET = "Accept-Charset";
        public static final String USER_AGENT = "User-Agent";
        public static final String HOST = "Host";
        public static final String LOCATION = "Location";
        public static final String ACCEPT = "Accept";
        public static final String REFERRER = "Referrer";
        public static final String COOKIE = "Cookie";
        public static final String CONNECTION = "Connection";
        public static final String DATE = "Date";
        public static final String AUTHORIZATION = "Authorization";
        public static final String CACHE_CONTROL = "Cache-Control";
        public static final String EXPECT = "Expect";

        private Map<String, ArrayList<String>> values = new HashMap<String, ArrayList<String>>(0);

        HttpConnectionOptionHeader() {}

        Map<String, ArrayList<String>> getValues() {
            return values;
        }

        /**
         * Replaces any existing values of the field with newValue alone; empty names, null values
         * and Content-Length in any letter case are dropped, so setHeader("content-length", "5")
         * leaves the map unchanged.
         */
        void setHeader(String field, String newValue) {
            if(TextUtils.isEmpty(field) || newValue == null) {
                return;
            }

            if (field.equalsIgnoreCase(CONTENT_LENGTH)) {
                return;
            }
            ArrayList<String> fieldValuesList = new ArrayList<>(1);
            fieldValuesList.add(newValue);
            values.put(field, fieldValuesList);
        }

        /**
         * Appends newValues to the field's existing list, creating a list sized to the new values
         * when the field is absent.
         */
        void addHeaderValues(String field, ArrayList<String> newValues) {
            if(TextUtils.isEmpty(field) || newValues == null) {
                return;
            }

            ArrayList<String> fieldValuesList = values.get(field);
            if(fieldValuesList == null) {
                fieldValuesList = new ArrayList<>(newValues.size());
            }
            fieldValuesList.addAll(newValues);
            values.put(field, fieldValuesList);
        }

        /**
         * Runs setHeader per entry, so each given field ends with exactly one value and invalid
         * entries are skipped; a null or empty map changes nothing.
         */
        void setHeaders(Map<String, String> newValues) {
            if(isMapEmpty(newValues)) {
                return;
            }

            for (Map.Entry<String, String> entry : newValues.entrySet()) {
                setHeader(entry.getKey(), entry.getValue());
            }
        }
        /**
         * True for null as well as for an empty map.
         */
        public boolean isMapEmpty(Map<?,?> maps) {
            if (maps == null) return true;
            return maps.isEmpty();
        }

        /**
         * Keeps earlier values and appends, e.g. two addHeader("Accept", ...) calls leave two
         * Accept values; it filters the same input as setHeader.
         */
        void addHeader(String field, String value) {
            if(TextUtils.isEmpty(field) || value == null) {
                return;
            }
            if (field.equalsIgnoreCase(CONTENT_LENGTH)) {
                return;
            }
            ArrayList<String> fValues = values.get(field);
            if(fValues == null) {
                fValues = new ArrayList<>(1);
            }
            fValues.add(value);
            values.put(field, fValues);
        }
    }

    public HttpConnectionOption(String url) {
        this.url = url;
    }

    /**
     * Sets the connection timeout value to be used for this request.
     *
     * @param timeout The timeout value to be used in milliseconds
     */
    public HttpConnectionOption setConnectTimeout(int timeout) {
        // Zero or negative values are ignored and the current value, 60000 ms unless changed, is
        // kept.
        if(timeout <=0) {
            return this;
        }
        connectTimeout = timeout;
        return this;
    }

    /**
     * Sets the http request method.
     *
     * @param method The request method
     */
    public HttpConnectionOption setMethod(HttpClient.HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * @param bodyFile The file to retrieve content from
     */
    public HttpConnectionOption setBodyFile(File bodyFile) {
        reset();
        this.bodyFile = bodyFile;
        return this;
    }

    public HttpConnectionOption setInputStream(InputStream inputStream) {
        reset();
        this.inputStream = inputStream;
        return this;
    }

    public HttpConnectionOption setUserAgent(String userAgent) {
        if(userAgent == null) {
            return this;
        }
        this.userAgent = userAgent;
        return this;
    }

    public HttpConnectionOption addFilePart(String keyName, String fileName, String mimeType, File file) {
        // Empties params and drops any input stream, but parts added earlier stay in the list.
        clearParams();
        MultiPart part = new MultiPart(keyName, fileName, mimeType, file);
        this.method = HttpClient.HttpMethod.POST;
        multiParts.add(part);
        return this;
    }

    public HttpConnectionOption setMultiParts(List<MultiPart> multiParts) {
        // The given list itself is stored, so later addPart calls write into the caller's list.
        reset();
        this.method = HttpClient.HttpMethod.POST;
        this.multiParts = multiParts;
        return this;
    }

    public HttpConnectionOption setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    /**
     * A null body is ignored; otherwise its bytes replace any earlier input stream.
     */
    public HttpConnectionOption setBody(byte[] body) {
        if(body == null) {
            return this;
        }
        reset();
        this.inputStream = new ByteArrayInputStream(body);
        return this;
    }

    /**
     * For manufacturer M, model X, release 10 and SDK level 29 this yields "IRGHttpURLConnection
     * (M X; Android 10/29)".
     */
    private final String buildUserAgent() {
        StringBuilder userAgent = new StringBuilder("IRGHttpURLConnection (");
        userAgent.append(Build.MANUFACTURER).append(" ");
        userAgent.append(Build.MODEL).append("; ");
        userAgent.append("Android ").append(Build.VERSION.RELEASE).append("/").append(Build.VERSION.SDK_INT);
        userAgent.append(")");
        return userAgent.toString();
    }

    /**
     * currently does nothing
     */
    private void reset() {
    }

    /**
     * Ignored; engineType keeps its ANDROID default.
     */
    @Deprecated
    public void setEngineType(HttpClient.HttpEngineType engineType) {
    }

    /**
     * clean up body then add a param
     * @param name
     * @param value
     */
    public void addParam(String name, String value) {
        // Clears parts and the input stream first, so switching to params drops earlier parts.
        clearBody();
        // params is null after setParams(null), so it is recreated here.
        if(params == null) {
            params = new HashMap<>();
        }
        params.put(name, value);
    }

    /**
     * clean up body and params
     */
    private void clearParams() {
        // Only the stream body is dropped; bodyFile is left as it is.
        this.inputStream = null;
        if(params != null) {
            params.clear();
        } else {
            this.params = new HashMap<>();
        }
    }

    /**
     * clean up body and multi parts
     */
    private void clearBody() {
        this.inputStream = null;
        // multiParts is null after setMultiParts(null), hence the recreate branch.
        if(multiParts != null) {
            multiParts.clear();
        } else {
            multiParts = new ArrayList<>();
        }
    }

    /**
     * replace params with the passed in map
     * @param newParams could be null
     */
    public void setParams(Map<String, String> newParams) {
        reset();
        // Stores the caller's map itself, so later addParam calls write into that map.
        this.params = newParams;
    }

    public HttpConnectionOption setMaxRetries(int maxRetries) {
        // Non-positive values are ignored, so this setter cannot bring the count back to 0 once it
        // is above zero.
        if(maxRetries <= 0) {
            return this;
        }
        this.maxRetries = maxRetries;
        return this;
    }

    public HttpConnectionOption setOutputFile(File outFile) {
        this.outputFile = outFile;
        return this;
    }

    /**
     * set body file via path
     * @param bodyFilePath
     * @return
     */
    public HttpConnectionOption setBodyPath(String bodyFilePath) {
        reset();
        // The path is only wrapped in a File; nothing checks that it exists.
        bodyFile = new File(bodyFilePath);
        return this;
    }

    public HttpConnectionOption addPart(String key, String value) {
        // Every part clears params, so after addAllParams the params map is empty and each entry
        // exists as a part.
        clearParams();
        MultiPart part = new MultiPart(key, value);
        this.method = HttpClient.HttpMethod.POST;
        multiParts.add(part);
        return this;
    }
    public HttpConnectionOption addAllParams(Map<String, String> allParams) {
        // Switches to POST even when allParams is null and nothing gets added.
        this.method = HttpClient.HttpMethod.POST;
        if(allParams != null) {
            for(String key : allParams.keySet()) {
                addPart(key, allParams.get(key));
            }
        }
        return this;
    }

    /**
     * set redirect enabled.
     *
     * @param redirectEnabled true if allow following redirect.
     * @return
     */
    public HttpConnectionOption setRedirectEnabled(boolean redirectEnabled) {
        this.redirectEnabled = redirectEnabled;
        return this;
    }


    public HttpConnectionOption setReadTimeout(int timeout) {
        // Unlike setConnectTimeout, zero is accepted here; only negative values are ignored.
        if(timeout < 0) {
            return this;
        }
        readTimeout = timeout;
        return this;
    }
}
