/*
 * Copies characters from a reader to a writer in chunks of the request's buffer size. It adds each
 * chunk to the request's transfer count and reports progress.
 */
package net.vallara.ads.http2;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * 复制读取器的任务.
 */
class ReaderCopyTask extends HttpClient.StreamTask<HttpClient> {

    final HttpClient request;

    final Reader reader;

    final Writer writer;

    ReaderCopyTask(final HttpClient request, final Closeable closeable,
                   final boolean closeable2, final Reader reader, final Writer writer) {
        super(closeable, closeable2);
        this.request = request;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public HttpClient execute() throws IOException {
        final char[] buffer = new char[request.bufferSize];
        while (true) {
            final int read = reader.read(buffer);
            if (read == -1) {
                break;
            }
            writer.write(buffer, 0, read);
            // Characters, not bytes, are added to bytesTransferred, and -1 is passed as the total
            // instead of request.totalBytes. For example, starting from zero, reads of 4096 and
            // 100 report 4096 and then 4196.
            request.bytesTransferred += read;
            request.progressListener.onProgress(request.bytesTransferred, -1L);
        }
        return request;
    }
}
