/*
 * Ignores every progress report; copy tasks call their listener without checking for null.
 */
package net.vallara.ads.http2;

/**
 * 默认的不处理任何实际事件.
 */
final class NoOpProgressListener implements HttpClient.ProgressListener {

    @Override
    public void onProgress(final long current, final long total) {
    }

}
