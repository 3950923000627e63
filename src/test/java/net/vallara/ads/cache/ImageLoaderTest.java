package net.vallara.ads.cache;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRemoteImageIsDownloadedOnceToItsCacheFileAndDecoded() throws Exception {
        AppContext.setContext(app);
        StandInServer server = StandInServer.start();
        try {
            String url = server.url("/creative/tag.png");
            File file = new File(FileUtils.getCacheFilePath(app, url));
            List<Object> results = new ArrayList<>();
            // The callback records either the bitmap width or the error code in one list. The
            // list's size tells the test when each load has ended, and its contents show which way
            // it ended.
            BitmapCallback callback = new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    results.add(bitmap.getWidth());
                }

                @Override
                public void onError(AdsError error) {
                    results.add(error.getCode());
                }
            };
            ImageLoader loader = new ImageLoader(app, null, null);
            loader.loadBitmap(url, file.getPath(), callback, null);
            await(() -> results.size() == 1);
            assertTrue(file.length() > 0);
            // The second load finds the cache file and asks the server nothing.
            loader.loadBitmap(url, file.getPath(), callback, null);
            await(() -> results.size() == 2);
            // Both entries are a width of 8, so each load reached onBitmapLoaded and neither one
            // reported an error code.
            assertEquals("[8, 8]", results.toString());
            assertEquals(1, server.requests().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unzippingSkipsAnEntryThatWouldLeaveTheFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The parent step in the first name would put its file in the cache directory beside
            // the target folder, while the second name stays inside the folder.
            for (String name : new String[]{"../escaped.txt", "kept.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        File folder = new File(app.getCacheDir(), "unzipped");
        FileUtils.unzipStream(new ByteArrayInputStream(zip.toByteArray()), folder.getPath());
        assertTrue(new File(folder, "kept.txt").exists());
        // The escaping entry would land at cacheDir/escaped.txt, so its absence there shows it was
        // skipped rather than written.
        assertFalse(new File(app.getCacheDir(), "escaped.txt").exists());
    }
}
