/*
 * Writes the response body to an output stream by delegating to HttpClient.readBodyTo inside a
 * StreamTask, which receives the closeable and the flag passed to the constructor.
 */
package net.vallara.ads.http2;

import java.io.Closeable;
import java.io.OutputStream;

/**
 * 解析响应体到输出流的任务.
 */
class OutputStreamTask extends HttpClient.StreamTask<HttpClient> {

    final HttpClient request;

    final OutputStream output;

    OutputStreamTask(final HttpClient request, final Closeable closeable,
                     final boolean closeable2, final OutputStream output) {
        super(closeable, closeable2);
        this.request = request;
        this.output = output;
    }

    @Override
    protected HttpClient execute() throws HttpClient.HttpException {
        return request.readBodyTo(output);
    }
}
