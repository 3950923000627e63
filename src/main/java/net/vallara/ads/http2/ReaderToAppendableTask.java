/*
 * Reads a buffered reader to its end and appends each chunk to an Appendable, reusing one
 * CharBuffer. Unlike the copy tasks, it neither counts transferred characters nor reports
 * progress.
 */
package net.vallara.ads.http2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;

/**
 * 从阅读器中读取的任务.
 */
class ReaderToAppendableTask extends HttpClient.StreamTask<HttpClient> {

    final HttpClient request;

    final BufferedReader reader;

    final Appendable appendable;

    ReaderToAppendableTask(final HttpClient request, final Closeable closeable,
                           final boolean closeable2, final BufferedReader reader, final Appendable appendable) {
        super(closeable, closeable2);
        this.request = request;
        this.reader = reader;
        this.appendable = appendable;
    }

    @Override
    public HttpClient execute() throws IOException {
        final CharBuffer charBuffer = CharBuffer.allocate(request.bufferSize);

        while (true) {
            final int read = reader.read(charBuffer);
            if (read == -1) {
                break;
            }
            ((Buffer) charBuffer).rewind();
            appendable.append(charBuffer, 0, read);
            ((Buffer) charBuffer).rewind();
        }
        return request;
    }
}
