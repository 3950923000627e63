/*
 * Copies a reader to a writer through HttpClient.copyChars inside a FlushTask. It hands that task
 * the flushable it was built with, not a closeable.
 */
package net.vallara.ads.http2;

import java.io.Flushable;
import java.io.Reader;
import java.io.Writer;

/**
 * 刷新任务.
 */
class ReaderToWriterFlushTask extends HttpClient.FlushTask<HttpClient> {

    final HttpClient request;

    final Reader reader;

    final Writer writer;

    ReaderToWriterFlushTask(final HttpClient request,
                            final Flushable flushable, final Reader reader, final Writer writer) {
        super(flushable);
        this.request = request;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    protected HttpClient execute() {
        return request.copyChars(reader, writer);
    }
}
