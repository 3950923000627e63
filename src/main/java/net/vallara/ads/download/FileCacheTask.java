/*
 * A download that is skipped when its target file already exists. execute succeeds at once if
 * localPath is present on disk; otherwise it downloads, and ChecksumCallback writes the body to
 * localPath.
 */
package net.vallara.ads.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import net.vallara.ads.cache.FileUtils;

public class FileCacheTask extends UrlDownloadTask {
    protected final String localPath;

    public FileCacheTask(Context context, String url, String localPath) {
        super(url);
        if (TextUtils.isEmpty(localPath)) {
            this.localPath = FileUtils.getCacheFilePath(context, url);
        } else {
            this.localPath = localPath;
        }
        // Replaces the ResponseHandler set by the superclass constructor, so responses are saved
        // to disk instead.
        this.request.setResponseListener(new ChecksumCallback(this));
    }

    @Override
    protected void execute() {

        if (TextUtils.isEmpty(localPath)) {
            super.execute();
            return ;
        }

        File file = new File(localPath);
        if (file.exists()) {
            succeed();
        } else {
            super.execute();
        }
    }
}
