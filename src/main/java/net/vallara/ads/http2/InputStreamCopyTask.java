/*
 * Copies an input stream to an output stream in chunks as an HttpClient StreamTask. It adds each
 * chunk to the request's byte count and reports progress after every write.
 */
package net.vallara.ads.http2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制输入流到输出流的任务.
 */
class InputStreamCopyTask extends HttpClient.StreamTask<HttpClient> {

    final HttpClient request;

    final InputStream input;

    final OutputStream output;

    InputStreamCopyTask(final HttpClient request, final Closeable closeable,
                        final boolean closeable2, final InputStream input, final OutputStream output) {
        super(closeable, closeable2);
        this.request = request;
        this.input = input;
        this.output = output;
    }

    @Override
    public HttpClient execute() throws IOException {
        final byte[] buffer = new byte[request.bufferSize];
        while (true) {
            final int read = input.read(buffer);
            // The loop ends only at end of stream; a read that returns fewer bytes than the buffer
            // holds just writes that many.
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
            // The count accumulates on the request and is not reset here. For example, 20000 bytes
            // read as 8192, 8192 and 3616 report 8192, 16384 and then 20000 against totalBytes.
            request.bytesTransferred += read;
            request.progressListener.onProgress(request.bytesTransferred,
                    request.totalBytes);
        }
        return request;
    }
}
