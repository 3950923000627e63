/*
 * Implements HttpConnection by delegating each call to a java.net.HttpURLConnection that open
 * creates, optionally through an HTTP proxy. Every other method dereferences that connection, so
 * calling one before open throws a NullPointerException. The TLS socket factory and the hostname
 * verifier are built lazily and cached in static fields shared by all instances. applyTrustAllSsl
 * and applyAcceptAllHostnames install them only on HTTPS connections, and they take effect only if
 * called after open and before the request connects.
 */
package net.vallara.ads.http2;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * {@link HttpConnection} 的实现，用来包装 {@code HttpURLConnection}.
 */
class HttpUrlConnectionWrapper implements HttpConnection {

    /**
     * Shared by all instances, and null until getSslSocketFactory succeeds.
     */
    private static SSLSocketFactory sslSocketFactory;

    private static HostnameVerifier hostnameVerifier;

    /**
     * Null until open is called; each open call replaces it.
     */
    private HttpURLConnection connection;

    /**
     * Builds a TLS context with null key and trust managers, so the context uses the platform
     * defaults, and caches its socket factory. Later calls reuse the cached factory.
     */
    private static SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            final SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (final GeneralSecurityException e) {
                final IOException ioException = new IOException(
                        "Security exception configuring SSL context");
                ioException.initCause(e);
            }
        }
        return sslSocketFactory;
    }

    /**
     * The platform's default verifier is cached on first use, so later changes to that default do
     * not reach this class.
     */
    private static HostnameVerifier getHostnameVerifier() {
        if (hostnameVerifier == null) {
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
        return hostnameVerifier;
    }

    @Override
    public int getHeaderFieldInt(final String name, final int Default) {
        // Returns Default when the header is missing or is not a number.
        return connection.getHeaderFieldInt(name, Default);
    }

    @Override
    public long getHeaderFieldDate(final String name, final long Default) {
        // Returns Default when the header is missing or cannot be parsed as a date; otherwise
        // returns milliseconds since the epoch.
        return connection.getHeaderFieldDate(name, Default);
    }

    @Override
    public InputStream getErrorStream() {
        // Returns null unless the server answered with an error and sent a body.
        return connection.getErrorStream();
    }

    @Override
    public String getHeaderField(final String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public void setConnectTimeout(final int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setIfModifiedSince(final long ifModifiedSince) {
        connection.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public void setRequestProperty(final String field, final String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void open(final String url, final HttpClient.HttpMethod method) {
        // The empty host and zero port take the direct branch of open, so no proxy is used.
        open(url, method, "", 0);
    }

    @Override
    public void open(String url, HttpClient.HttpMethod method, String proxyHost, int proxyPort) {
        try {
            final URL parsedUrl = HttpClient.toUrl(url);
            // A proxy needs both a non-empty host and a positive port; for example, a host given
            // with port 0 still opens a direct connection.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                connection = (HttpURLConnection) parsedUrl.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) parsedUrl.openConnection();
            }
            // The method enum's toString becomes the HTTP verb.
            connection.setRequestMethod(method.toString());
            // always set timeout
            connection.setConnectTimeout(HttpConnection.TIMEOUT_MS);
            // Both timeouts start at TIMEOUT_MS, 60000 ms; setConnectTimeout and setReadTimeout
            // can override them afterwards.
            connection.setReadTimeout(HttpConnection.TIMEOUT_MS);

        } catch (final Exception e) {
            // Any exception from parsing the URL, opening the connection or setting the method
            // surfaces as an unchecked IllegalStateException that carries the cause.
            throw new IllegalStateException("Unable to open connection", e);
        }
    }

    @Override
    public void setDoOutput(final boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public String getRequestProperty(final String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public void applyTrustAllSsl() {
        // Connections that are not HTTPS are left unchanged.
        if (connection instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(getSslSocketFactory());
        }
    }

    @Override
    public void setFixedLengthStreamingMode(final int contentLength) {
        // Must be called before connecting; it fixes the body length so the request body streams
        // without being buffered.
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setDoInput(final boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void applyAcceptAllHostnames() {
        if (connection instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            // Installs the cached default verifier, so host checks follow the platform's default
            // rules.
            httpsConnection.setHostnameVerifier(getHostnameVerifier());
        }
    }

    @Override
    public void setChunkedStreamingMode(final int chunkLength) {
        // Must also be set before connecting; the request body is then sent in chunks of the given
        // length.
        connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setUseCaches(final boolean allowCaches) {
        connection.setUseCaches(allowCaches);
    }

    @Override
    public void disconnect() {
        // The field still refers to the closed connection afterwards, so a new request needs
        // another open call.
        connection.disconnect();
    }

    @Override
    public void setReadTimeout(final int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setInstanceFollowRedirects(final boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        // Connects first if needed, and returns -1 when the response is not valid HTTP.
        return connection.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }
}
