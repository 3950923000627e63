/*
 * Mutable holder of one request's options, filled through public fields or setters before use.
 * Defaults are GET, timeouts of 60 * 1000 = 60000, caching and redirects on, no retry, and buffers
 * of 8192 bytes. Upload can come from a file, a stream, a byte body or multipart parts. Download
 * can go to a file or a stream.
 */
package net.vallara.ads.http;

import net.vallara.ads.http2.HttpClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Options of one HttpRequest2: target, timeouts, headers, query parameters, body or parts, and
 * where the response goes.
 */
public class RequestParams {
    public String url;
    public HttpClient.HttpMethod method = HttpClient.HttpMethod.GET;
    public int connectTimeout = 60 * 1000;
    public int readTimeout = 60 * 1000;
    public boolean useCache = true;
    public boolean retryOnFailure = false;
    public boolean followRedirects = true;
    public String userAgent;
    /**
     * Final, so callers add to this one instance and cannot replace it.
     */
    public final Headers headers = new Headers();
    /**
     * setParams can swap this map for the caller's own map, which later addParam calls then write
     * into.
     */
    public Map<String, String> paramMap = new HashMap<>();
    public File uploadFile;
    public InputStream uploadStream;
    public int uploadBufferSize = 8192;
    public File downloadFile;
    public OutputStream downloadStream;
    public int downloadBufferSize = 8192;
    public List<MultiPart> multiParts = new ArrayList<>();

    /**
     * Header values by name; one name may carry several values.
     */
    public static class Headers {
        private final Map<String, ArrayList<String>> values = new HashMap<>();

        public void add(String name, String value) {
            // The first value for a name creates its list. Later values append, so duplicates are
            // kept in insertion order.
            ArrayList<String> list = values.get(name);
            if (list == null) {
                list = new ArrayList<>();
                values.put(name, list);
            }
            list.add(value);
        }

        /**
         * Each map entry adds one value. Nothing is replaced, so calling this twice with the same
         * map doubles every value.
         */
        public void addAll(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                add(header.getKey(), header.getValue());
            }
        }

        /**
         * Returns the live map, not a copy, so changes through it change these headers.
         */
        public Map<String, ArrayList<String>> getAll() {
            return values;
        }
    }

    public RequestParams(String url) {
        this.url = url;
    }

    public void setMethod(HttpClient.HttpMethod method) {
        this.method = method;
    }

    /**
     * Zero or negative keeps the previous value; the same holds for the read timeout.
     */
    public void setConnectTimeout(int timeout) {
        // For example, setConnectTimeout(0) or setConnectTimeout(-5) leaves connectTimeout at
        // 60000.
        if (timeout > 0) {
            connectTimeout = timeout;
        }
    }

    public void setReadTimeout(int timeout) {
        if (timeout > 0) {
            readTimeout = timeout;
        }
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setDownloadFile(File file) {
        downloadFile = file;
    }

    public void setUploadFile(File file) {
        uploadFile = file;
    }

    /**
     * Replaces any earlier uploadStream. A null body throws when ByteArrayInputStream reads its
     * length.
     */
    public void setBody(byte[] body) {
        uploadStream = new ByteArrayInputStream(body);
    }

    /**
     * Appends to the current multiParts list, which may be one the caller passed to setMultiParts.
     */
    public void addFile(String name, String fileName, String contentType, File file) {
        multiParts.add(new MultiPart(name, fileName, contentType, file));
    }

    /**
     * Stores the caller's list itself, so addFile afterwards adds to that list.
     */
    public void setMultiParts(List<MultiPart> parts) {
        multiParts = parts;
    }

    /**
     * Parameters are sent in the URL query, for every method.
     */
    public void addParam(String name, String value) {
        // A repeated name replaces the earlier value; only one value per name is kept.
        paramMap.put(name, value);
    }

    public void setParams(Map<String, String> params) {
        paramMap = params;
    }
}
