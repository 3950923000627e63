/*
 * Abstracts an HTTP connection with methods that mirror HttpURLConnection, plus open to create the
 * connection and two hooks that set the TLS socket factory and the hostname check. In
 * HttpUrlConnectionWrapper, open must come before every other call, since the underlying
 * connection exists only after it.
 */
package net.vallara.ads.http2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * 网络连接的一个接口,方法大多对应 {@link java.net.HttpURLConnection}.
 */
interface HttpConnection {
  /**
   * Sixty seconds; the wrapper applies it as both the connect timeout and the read timeout on
   * every open.
   */
  int TIMEOUT_MS = 60_000;

  int getHeaderFieldInt(String name, int Default);

  long getHeaderFieldDate(String name, long Default);

  InputStream getErrorStream();

  String getHeaderField(String name);

  void setConnectTimeout(int timeoutMillis);

  void setIfModifiedSince(long newValue);

  void setRequestProperty(String field, String newValue);

  void open(String url, HttpClient.HttpMethod method);

  void open(String url, HttpClient.HttpMethod method, String proxyHost, int proxyPort);

  void setDoOutput(boolean newValue);

  String getRequestProperty(String field);

  void applyTrustAllSsl();

  void setFixedLengthStreamingMode(int contentLength);

  void setDoInput(boolean newValue);

  void applyAcceptAllHostnames();

  void setChunkedStreamingMode(int chunkLength);

  void setUseCaches(boolean newValue);

  void disconnect();

  void setReadTimeout(int timeoutMillis);

  void setInstanceFollowRedirects(boolean followRedirects);

  Map<String, List<String>> getHeaderFields();

  OutputStream getOutputStream() throws IOException;

  InputStream getInputStream() throws IOException;

  int getResponseCode() throws IOException;

  String getResponseMessage() throws IOException;
}
