/*
 * Copies a buffered reader to a writer through HttpClient.copyChars inside a StreamTask, which is
 * given the closeable and the flag. The copy is the same as in ReaderToWriterFlushTask, but it
 * runs under StreamTask.
 */
package net.vallara.ads.http2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.Writer;

/**
 * 读取写入任务.
 */
class ReaderToWriterTask extends HttpClient.StreamTask<HttpClient> {

    final HttpClient request;

    final BufferedReader reader;

    final Writer writer;

    ReaderToWriterTask(final HttpClient request, final Closeable closeable,
                       final boolean closeable2, final BufferedReader reader, final Writer writer) {
        super(closeable, closeable2);
        this.request = request;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public HttpClient execute() {
        return request.copyChars(reader, writer);
    }
}
